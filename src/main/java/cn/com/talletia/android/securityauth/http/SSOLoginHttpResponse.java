/*
 * Login response giving the token, its lifetime in seconds, the encrypted password, user info and
 * a registration flag.
 */
package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.securityauth.model.UserInfo;

/**
 * SSO 登录应答。
 */
public class SSOLoginHttpResponse extends BaseHttpResponse {

	private String Token;
	/** token 有效秒数 */
	private String TS;
	/** 加密密码，供之后自动登录 */
	private String CryPass;
	private UserInfo UIF;
	/** "1" 表示本设备需要先认证 */
	private String NeedReg;

	public String getToken() {
		return Token;
	}

	public String getTS() {
		return TS;
	}

	public String getCryPass() {
		return CryPass;
	}

	public UserInfo getUIF() {
		return UIF;
	}

	public boolean needReg() {
		// Only the exact text "1" gives true; null or any other value gives false.
		return "1".equals(NeedReg);
	}
}
