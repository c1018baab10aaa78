/*
 * Login request identical to its parent in path, fields and device id; only the type differs.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

/**
 * 全球多域接入的 SSO 登录请求，发往所选地区的服务器。
 */
public class GlobalArraySSOLoginHttpRequest extends SSOLoginHttpRequest {

	private static final long serialVersionUID = 1L;

	public GlobalArraySSOLoginHttpRequest(Context context, boolean serverHttpsFlag, String ip, String port) {
		super(context, serverHttpsFlag, ip, port);
	}
}
