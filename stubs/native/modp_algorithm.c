/*
 * Stand-in for the native library "modp-algorithm" (libmodp-algorithm.so), which can't be had.
 * It provides the one function the app calls, AlgorithmJni.md5StrJNI(String): the MD5 digest
 * of the string's UTF-8 bytes as 32 lower-case hex digits, computed by the platform's
 * java.security.MessageDigest. Built by the Maven build with gcc into target/native, which is on
 * the tests' java.library.path.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_talletia_modp_util_algorithm_AlgorithmJni_md5StrJNI(JNIEnv *env, jclass cls, jstring input) {
	/* bytes = input == null ? new byte[0] : input.getBytes("UTF-8") */
	jbyteArray bytes;
	if (input == NULL) {
		bytes = (*env)->NewByteArray(env, 0);
	} else {
		jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, input), "getBytes", "(Ljava/lang/String;)[B");
		bytes = (jbyteArray) (*env)->CallObjectMethod(env, input, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	}
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	/* MessageDigest.getInstance("MD5").digest(bytes) */
	jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getInstance, (*env)->NewStringUTF(env, "MD5"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "([B)[B");
	jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, bytes);
	jbyte b[16];
	(*env)->GetByteArrayRegion(env, sum, 0, 16, b);
	static const char hex[] = "0123456789abcdef";
	char out[33];
	for (int i = 0; i < 16; i++) {
		out[i * 2] = hex[(b[i] >> 4) & 15];
		out[i * 2 + 1] = hex[b[i] & 15];
	}
	out[32] = 0;
	return (*env)->NewStringUTF(env, out);
}
