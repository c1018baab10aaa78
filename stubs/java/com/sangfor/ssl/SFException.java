/*
 * Stand-in for the second VPN SDK (com.sangfor.*): thrown when a call is made in a state that
 * doesn't allow it. See SangforAuthManager.
 */
package com.sangfor.ssl;

public class SFException extends Exception {
	public SFException(String message) {
		super(message);
	}
}
