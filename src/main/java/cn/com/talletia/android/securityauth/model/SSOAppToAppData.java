/*
 * Serializable request carried between apps in an Intent. It holds the source and target packages,
 * the action, the app id and the calling method's name.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * 应用之间（应用与 MOA）传递的请求数据，放在 Intent 的 "appToAppData" 中。
 */
public class SSOAppToAppData implements Serializable {

	/**
	 * Fixed at 1, so a receiver with the same class layout can deserialize what the sender wrote.
	 */
	private static final long serialVersionUID = 1L;

	private String targetPackageName;
	private String srcPackageName;
	/** 动作，如 login、checkVersion */
	private String action;
	private String appId;
	/** 发起的方法名 */
	private String methodString;

	/**
	 * Only the package names can be read back here; action, app id and method name are write-only
	 * in this class.
	 */
	public String getTargetPackageName() {
		return targetPackageName;
	}

	public void setTargetPackageName(String targetPackageName) {
		this.targetPackageName = targetPackageName;
	}

	public String getSrcPackageName() {
		return srcPackageName;
	}

	public void setSrcPackageName(String srcPackageName) {
		this.srcPackageName = srcPackageName;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMethodString(String methodString) {
		this.methodString = methodString;
	}
}
