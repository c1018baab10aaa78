/*
 * Device status query whose only payload besides the command is the device id, which stays null
 * until setdId. The server address and scheme come from the constructor arguments.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * 设备状态查询请求：emm/mdm/service.jssm，CommandName=CheckDevice。
 */
public class MDMCheckDeviceHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "CheckDevice";
	protected String dId;

	public MDMCheckDeviceHttpRequest(Context context, boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/mdm";
		webServiceMethod = "service.jssm";
	}

	public void setdId(String dId) {
		this.dId = dId;
	}
}
