package com.talletia.mspice.util.crypto;

import com.talletia.mspice.util.Logcat;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key shared with the cloud-desktop management server. The server
 * sends the desktop connect string encrypted when the start request carries encryption=1: Base64
 * of a random 16-byte IV followed by the cipher text.
 */
public class AESPlus {

	private static final String TAG = AESPlus.class.getSimpleName();

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final byte[] KEY = "mspice-cs-aes128".getBytes(StandardCharsets.US_ASCII);

	/** @return IV followed by the cipher text */
	public static byte[] encrypt(byte[] plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(plain);
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return out;
	}

	/** @return the plain text, or "" when the value is not one that encrypt produced */
	public static String decrypt(String base64) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
					new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logcat.e(TAG, "decrypt : " + e);
			return "";
		}
	}
}
