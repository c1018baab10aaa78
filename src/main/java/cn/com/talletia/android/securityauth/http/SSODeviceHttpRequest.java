/*
 * Device-check request for the sso auth endpoint. The caller sets the user, version, app, phone,
 * ChAdd mode and login token through setters before sending, and each field stays null until it is
 * set.
 */
package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * 设备认证请求：emm/ssoAuth/service.jssm，CommandName=Device。
 * 设备由登录时签发的 Token 确定；ChAdd 为 "0" 只检查，为 "1" 注册本设备。
 */
public class SSODeviceHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "Device";
	protected String UId;
	protected String CurVer;
	protected String AppId;
	protected String Tel;
	protected String ChAdd;
	protected String Token;

	public SSODeviceHttpRequest(boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/ssoAuth";
		webServiceMethod = "service.jssm";
	}

	public void setUId(String uId) {
		UId = uId;
	}

	public void setCurVer(String curVer) {
		CurVer = curVer;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public void setChAdd(String chAdd) {
		ChAdd = chAdd;
	}

	public void setToken(String token) {
		Token = token;
	}
}
