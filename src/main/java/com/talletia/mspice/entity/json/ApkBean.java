/*
 * Plain mutable holder for one downloadable app entry: names, package, version, logo and download
 * addresses, and a download count.
 */
package com.talletia.mspice.entity.json;

public class ApkBean {
	private String apkName;
	private String displayName;
	private String downloadUrl;
	/**
	 * Kept as a string like every other field here; nothing parses it, so callers that need a
	 * number must convert it and handle null or non-numeric text themselves.
	 */
	private String downloadedCount;
	private String logoUrl;
	private String packageName;
	private String version;
	
	public String getApkName() {
		return apkName;
	}
	public String getDisplayName() {
		return displayName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDownloadedCount() {
		return downloadedCount;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDownloadedCount(String downloadedCount) {
		this.downloadedCount = downloadedCount;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
