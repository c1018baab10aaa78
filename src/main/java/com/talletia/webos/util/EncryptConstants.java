package com.talletia.webos.util;

import java.security.SecureRandom;

/**
 * Values used when signing requests.
 */
public class EncryptConstants {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A fresh random salt: 16 hex digits */
	public static String getRandomSalt() {
		return String.format("%016x", RANDOM.nextLong());
	}
}
