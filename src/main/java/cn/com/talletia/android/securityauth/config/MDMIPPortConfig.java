/*
 * Process-wide immutable holder for the MDM server's scheme flag, address and port. configIpPort
 * swaps in a new object, so a caller keeping an earlier one still sees the old values.
 */
package cn.com.talletia.android.securityauth.config;

/**
 * MDM 服务器地址，由 SSOAuthConfig.config 从 map_sso_config 读入。
 */
public class MDMIPPortConfig {

	/**
	 * Until configured, the flag selects plain HTTP and the address and port are null.
	 */
	private static MDMIPPortConfig mdmServerIPPort = new MDMIPPortConfig(false, null, null);

	private final boolean mdmServerHttpsFlag;
	private final String mdmServerIp;
	private final String mdmServerPort;

	private MDMIPPortConfig(boolean httpsFlag, String ip, String port) {
		this.mdmServerHttpsFlag = httpsFlag;
		this.mdmServerIp = ip;
		this.mdmServerPort = port;
	}

	public static void configIpPort(boolean httpsFlag, String ip, String port) {
		mdmServerIPPort = new MDMIPPortConfig(httpsFlag, ip, port);
	}

	public static MDMIPPortConfig getMdmServerIPPort() {
		return mdmServerIPPort;
	}

	public boolean isMdmServerHttpsFlagBoolean() {
		return mdmServerHttpsFlag;
	}

	public String getMdmServerIp() {
		return mdmServerIp;
	}

	public String getMdmServerPort() {
		return mdmServerPort;
	}
}
