/*
 * Stand-in for the second VPN SDK (com.sangfor.*): VPN status changes, on the main thread. See
 * SangforAuthManager.
 */
package com.sangfor.ssl;

public interface OnStatusChangedListener {
	void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
