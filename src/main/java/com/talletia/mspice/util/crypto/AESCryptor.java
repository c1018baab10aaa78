package com.talletia.mspice.util.crypto;

import com.talletia.mspice.util.Logcat;

/**
 * Encrypts stored data with the app's AES cipher (AESPlus).
 */
public class AESCryptor {

	private static final String TAG = AESCryptor.class.getSimpleName();

	/** @return IV and cipher text, or null when encryption fails */
	public static byte[] encryptPassword(byte[] data) {
		try {
			return AESPlus.encrypt(data);
		} catch (Exception e) {
			Logcat.e(TAG, "encryptPassword : " + e);
			return null;
		}
	}
}
