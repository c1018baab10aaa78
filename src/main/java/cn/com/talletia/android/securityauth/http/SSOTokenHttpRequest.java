/*
 * Token check request. The constructor fixes the scheme, address and endpoint, and the caller
 * supplies the user id, token, app id, app version and network type through setters; each field
 * stays null until it is set.
 */
package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * token 验证请求：emm/ssoAuth/service.jssm，CommandName=Token。
 */
public class SSOTokenHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "Token";
	protected String UId;
	protected String Token;
	protected String AppId;
	protected String AppVer;
	protected String Net;

	public SSOTokenHttpRequest(boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/ssoAuth";
		webServiceMethod = "service.jssm";
	}

	public void setUId(String uId) {
		UId = uId;
	}

	public void setToken(String token) {
		Token = token;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setAppVer(String appVer) {
		AppVer = appVer;
	}

	public void setNet(String net) {
		Net = net;
	}
}
