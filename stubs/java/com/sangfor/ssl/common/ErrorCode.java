/*
 * Stand-in for the second VPN SDK (com.sangfor.*): why a login failed. The numbers are the
 * stand-in's own.
 */
package com.sangfor.ssl.common;

public enum ErrorCode {
	/** The gateway couldn't be reached or answered nothing usable. */
	SF_ERROR_CONNECT_VPN_FAILED(1),
	/** The gateway refused the name or password (here: the UAC token). */
	SF_ERROR_PASSWOR_INVALID(2),
	/** The gateway refused the answer to an extra step, or the step was cancelled. */
	SF_ERROR_AUTH_FAILED(3);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
