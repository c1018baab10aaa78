/*
 * Plain holder for OS, logo and app version strings plus a logo checksum, with an initialized flag
 * that only setInitialized changes.
 */
package com.talletia.mspice.usb;

public class W100VersionInfo {
	private boolean initialized = false;
	private String osVersion;
	private String logoVersion;
	private String appVersion;
	private String logoMD5;

	public String getAppVersion() {
		return appVersion;
	}

	public String getLogoMD5() {
		return logoMD5;
	}

	public String getLogoVersion() {
		return logoVersion;
	}

	public String getosVersion() {
		return osVersion;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Sets the value that getosVersion returns.
	 */
	public void seOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setLogoMD5(String logoMD5) {
		this.logoMD5 = logoMD5;
	}

	public void setLogoVersion(String logoVersion) {
		this.logoVersion = logoVersion;
	}
}
