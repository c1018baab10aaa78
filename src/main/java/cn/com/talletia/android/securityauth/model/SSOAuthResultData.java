/*
 * Serializable record of one SSO sign-in: token, user id and info, crypto password, and an expiry
 * timestamp kept as a formatted string. isExpiring parses that string with SSOAuthConfig's format
 * on each call.
 */
package cn.com.talletia.android.securityauth.model;

import cn.com.talletia.android.securityauth.config.SSOAuthConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单点登录认证数据：token、用户、加密密码和 token 的过期时间。
 */
public class SSOAuthResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private String userId;
	private UserInfo userInfo;
	private String cryptoPassword;
	/** 过期时间，格式为 SSOAuthConfig.getAuthDataDateFormart() */
	private String timestamp;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getCryptoPassword() {
		return cryptoPassword;
	}

	public void setCryptoPassword(String cryptoPassword) {
		this.cryptoPassword = cryptoPassword;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/** 已到过期时间；时间缺失或无法解析时也视为过期 */
	public boolean isExpiring() {
		try {
			// A null timestamp makes parse throw and lands in the catch, as does a string not
			// matching the format.
			Date exp = new SimpleDateFormat(SSOAuthConfig.getAuthDataDateFormart()).parse(timestamp);
			// Uses >=, so the token counts as expired from the exact moment of the timestamp
			// onward.
			return System.currentTimeMillis() >= exp.getTime();
		} catch (Exception e) {
			return true;
		}
	}
}
