/*
 * MDM login request. The constructor fixes the scheme, address and the emm/mdm endpoint. The
 * caller fills the user, app, version, phone, device, activation status and token fields through
 * setters; each field stays null until it is set.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * MDM 登录（按设备激活状态）请求：emm/mdm/service.jssm，CommandName=MDMLogin。
 */
public class MDMLoginHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "MDMLogin";
	protected String uId;
	protected String appId;
	protected String appVer;
	protected String tel;
	protected String dId;
	protected String dIM;
	protected String dMc;
	/** 设备激活状态 */
	protected String dAS;
	protected String tK;

	public MDMLoginHttpRequest(Context context, boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/mdm";
		webServiceMethod = "service.jssm";
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public void setappId(String appId) {
		this.appId = appId;
	}

	public void setappVer(String appVer) {
		this.appVer = appVer;
	}

	public void settel(String tel) {
		this.tel = tel;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public void setdIM(String dIM) {
		this.dIM = dIM;
	}

	public void setdMc(String dMc) {
		this.dMc = dMc;
	}

	public void setdAS(String dAS) {
		this.dAS = dAS;
	}

	public void settK(String tK) {
		this.tK = tK;
	}
}
