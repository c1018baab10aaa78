/*
 * Carries the client version string alongside the inherited result and message. It keeps the base
 * ifSucc, which returns false for any result. Its own toString prints only clientVersion, mesg and
 * result, and leaves out the type.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

/**
 * 获取客户端版本信息
 */
public class CsGetClientVersionBean extends ResultBean {
	public static final String TAG = CsGetClientVersionBean.class
			.getSimpleName();
	public static final String KEY_MESG = "mesg";
	public static final String KEY_RESULT = "result";
	public static final String KEY_CLIENT_VERSION ="clientVersion";
	public static final int VALUE_RESULT_SUCC = 0;
	
	private String clientVersion;

	public CsGetClientVersionBean() {
		setType(TAG);
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	@Override
	public String toString() {
		return "clientVersion:" + clientVersion + ",mesg:"+mesg+",result :"+result;
	}
}
