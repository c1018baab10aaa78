/*
 * Stand-in for the second VPN SDK (com.sangfor.*): why the VPN status changed. See
 * SangforAuthManager.
 */
package com.sangfor.ssl;

public enum StatusChangedReason {
	/** Login finished. */
	LOGIN,
	/** The app logged out. */
	LOGOUT
}
