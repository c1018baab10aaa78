/*
 * Holds only the user identifier UID from the login response's user info; it has no setter.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * 登录用户的基本信息（登录应答的 UIF）。
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户标识 */
	private String UID;

	public String getUID() {
		return UID;
	}
}
