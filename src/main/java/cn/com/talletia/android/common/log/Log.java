/*
 * Static logging wrappers that forward the tag, message and optional throwable to
 * android.util.Log, and return the platform's result.
 */
package cn.com.talletia.android.common.log;

/**
 * 库内日志入口，转交 android.util.Log。
 */
public final class Log {

	private Log() {
	}

	public static int d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches the platform
		// logger; every overload does the same.
		return android.util.Log.d(tag, String.valueOf(msg));
	}

	public static int d(String tag, String msg, Throwable tr) {
		return android.util.Log.d(tag, String.valueOf(msg), tr);
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}

	public static int w(String tag, String msg) {
		return android.util.Log.w(tag, String.valueOf(msg));
	}

	public static int w(String tag, String msg, Throwable tr) {
		return android.util.Log.w(tag, String.valueOf(msg), tr);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
