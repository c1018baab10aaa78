/*
 * Holds an access token and its valid time, both as unparsed strings, alongside the inherited
 * result and message; ifSucc is true only when result is 0.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

/**
 * 获取访问令牌返回
 */
public class CsGetTokenBean extends ResultBean {
	public static final String TAG = CsGetTokenBean.class.getSimpleName();
	public static final String KEY_MESG = "mesg";
	public static final String KEY_RESULT = "result";
	public static final int VALUE_RESULT_SUCC = 0;
	public static final String KEY_ACCESSTOKEN = "accessToken";
	public static final String KEY_VALIDTIME = "validTime";
	
	private String accessToken;
	private String validTime;

	/**
	 * Sets type to "CsGetTokenBean" so the inherited toString names this class; that output does
	 * not include the token.
	 */
	public CsGetTokenBean(){
		setType(TAG);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getValidTime() {
		return validTime;
	}
	
	@Override
	public boolean ifSucc() {
		return (result == VALUE_RESULT_SUCC);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
}
