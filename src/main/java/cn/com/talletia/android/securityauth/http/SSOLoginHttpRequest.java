/*
 * Login request whose device id is computed once in the constructor from the context. Credentials,
 * login type, organisation, app id, app version and network type are set afterwards through
 * setters.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * SSO 登录请求：emm/ssoAuth/service.jssm，CommandName=Login。
 */
public class SSOLoginHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "Login";
	/** 编码后的账号与密码 */
	protected String EToken;
	protected String AppId;
	/** 登录类型：0 用户名密码，1 加密密码 */
	protected String LF;
	/** 多组织 ID */
	protected String MON;
	protected String AppVer;
	/** 网络类型 */
	protected String Net;
	/** 设备标识 */
	protected String DId;

	public SSOLoginHttpRequest(Context context, boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/ssoAuth";
		webServiceMethod = "service.jssm";
		// The id is taken at construction, so it stays fixed for the lifetime of this request
		// object.
		DId = new DeviceUtil(context).getDeviceUniqueId(context);
	}

	public void setEToken(String eToken) {
		EToken = eToken;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setLF(String lF) {
		LF = lF;
	}

	public void setMON(String mON) {
		MON = mON;
	}

	public void setAppVer(String appVer) {
		AppVer = appVer;
	}

	public void setNet(String net) {
		Net = net;
	}
}
