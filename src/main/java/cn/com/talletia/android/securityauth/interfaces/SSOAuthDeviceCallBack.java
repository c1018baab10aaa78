/*
 * Receives the outcome of SSOAuthDeviceManager.authDevice: MOA missing, HTTP error, success once
 * the auth data is saved, or refusal.
 */
package cn.com.talletia.android.securityauth.interfaces;

import cn.com.talletia.android.securityauth.http.SSOLoginHttpResponse;

/**
 * 设备认证（登录需要注册设备时）的回调。
 */
public interface SSOAuthDeviceCallBack {

	void onMOANotInstalled();

	void onHttpError(String rc, String rm);

	void onDeviceRegSuccess(String userId);

	/** 设备认证失败；rc 为 "2" 时可选择注册本设备或注销其他设备 */
	void onDeviceRegFail(String userId, String rc, String rm, SSOLoginHttpResponse loginHttpResponse);
}
