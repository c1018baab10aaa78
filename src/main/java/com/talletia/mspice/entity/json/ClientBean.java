/*
 * Holds one client package entry (type, default version, file name, uuid, version) as strings,
 * with key constants that spell the field names. CsGetUserInfoBean keeps a list of these, and its
 * getClientBeanByType returns the first entry whose clientType equals "100". No toString is
 * defined, so printing a list of them gives Object's default class-name-and-hash text.
 */
package com.talletia.mspice.entity.json;

public class ClientBean {
	/**
	 * Fixed to "CsLogin" rather than this class's name.
	 */
	public static final String TAG = "CsLogin";
	public static final String CLIENT_TYPE = "clientType";
	public static final String DEFAULT_VERSION = "defaultVersion";
	public static final String FILE_NAME = "filename";
	public static final String UUID = "uuid";
	public static final String VERSION = "version";

	private String clientType;
	private String defaultVersion;
	private String filename;
	private String uuid;
	private String version;
	public String getClientType() {
		return clientType;
	}
	public String getDefaultVersion() {
		return defaultVersion;
	}
	public String getFilename() {
		return filename;
	}
	public String getUuid() {
		return uuid;
	}
	public String getVersion() {
		return version;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
