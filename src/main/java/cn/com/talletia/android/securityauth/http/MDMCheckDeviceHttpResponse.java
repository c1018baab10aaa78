/*
 * Response exposing only the device activation status string, read through getdAS.
 */
package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 设备状态查询应答。
 */
public class MDMCheckDeviceHttpResponse extends BaseHttpResponse {

	/** 设备激活状态，设备未登记时为空 */
	private String dAS;

	public String getdAS() {
		return dAS;
	}
}
