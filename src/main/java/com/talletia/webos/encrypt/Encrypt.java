package com.talletia.webos.encrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reversible obfuscation of stored and transmitted credentials.
 * VarLenEncrypt(s, key) with a key of 0..255 encodes: the UTF-8 bytes of s, each shifted by the
 * key and its position, as hex digits after the key's own two hex digits, so the result is plain
 * ASCII and twice as long as the bytes plus two. A negative key decodes such a value, reading the
 * key from its first two digits: VarLenEncrypt(VarLenEncrypt(s, 20), -1) equals s.
 */
public class Encrypt {

	private static final String HEX = "0123456789ABCDEF";

	public static String VarLenEncrypt(String value, int key) {
		if (value == null) {
			return null;
		}
		return key < 0 ? decode(value) : encode(value, key & 0xFF);
	}

	private static String encode(String value, int key) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder(2 + bytes.length * 2);
		appendHex(out, key);
		for (int i = 0; i < bytes.length; i++) {
			appendHex(out, (bytes[i] + key + i) & 0xFF);
		}
		return out.toString();
	}

	/** @return the decoded text, or "" when value is not an encoded one */
	private static String decode(String value) {
		if (value.length() < 2 || value.length() % 2 != 0) {
			return "";
		}
		int key = hexByte(value, 0);
		if (key < 0) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 2, pos = 0; i < value.length(); i += 2, pos++) {
			int b = hexByte(value, i);
			if (b < 0) {
				return "";
			}
			out.write((b - key - pos) & 0xFF);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void appendHex(StringBuilder out, int b) {
		out.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
	}

	private static int hexByte(String s, int at) {
		int hi = HEX.indexOf(Character.toUpperCase(s.charAt(at)));
		int lo = HEX.indexOf(Character.toUpperCase(s.charAt(at + 1)));
		return hi < 0 || lo < 0 ? -1 : (hi << 4) | lo;
	}
}
