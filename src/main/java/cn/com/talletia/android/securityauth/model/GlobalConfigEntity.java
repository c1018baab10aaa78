/*
 * Read-only holder for one access point. It has no setters, so the fields keep whatever the object
 * was built with.
 */
package cn.com.talletia.android.securityauth.model;

/**
 * 域名列表中的一个接入点：接入码 MC、服务地址 SI、端口、地区名 An、地区缩写 Ac。
 */
public class GlobalConfigEntity {

	private String MC;
	private String SI;
	private String Port;
	private String An;
	private String Ac;

	public String getMC() {
		return MC;
	}

	public String getSI() {
		return SI;
	}

	public String getPort() {
		return Port;
	}

	public String getAn() {
		return An;
	}

	public String getAc() {
		return Ac;
	}
}
