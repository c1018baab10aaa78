/*
 * Stand-in for the second VPN SDK (com.sangfor.*), which can't be had: the constants its callers
 * in com.talletia.mspice use. See SangforAuthManager.
 */
package com.sangfor.ssl;

public interface IConstants {
	enum VPNMode {
		L3VPN
	}

	enum VPNStatus {
		VPNONLINE, VPNOFFLINE, VPNRECONNECTED
	}
}
