/*
 * Joins account and password with a colon, reading null as empty, and encodes the UTF-8 bytes as
 * single-line Base64.
 */
package cn.com.talletia.crypto.encdec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 账号与密码的传输编码（eToken）：Base64(账号 + ":" + 密码)，服务器按第一个冒号拆分还原。
 * 只是编码，不是加密；传输安全依靠 HTTPS。
 */
public final class Encrypt {

	private Encrypt() {
	}

	public static String EncryptEmployeeNoAndPasword(String employeeNo, String password) {
		String plain = (employeeNo == null ? "" : employeeNo) + ":" + (password == null ? "" : password);
		return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
