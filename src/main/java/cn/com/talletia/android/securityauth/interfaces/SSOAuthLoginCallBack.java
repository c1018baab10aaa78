/*
 * Receives the outcome of an SSO login: MOA missing, HTTP error, success, or refusal by the
 * server.
 */
package cn.com.talletia.android.securityauth.interfaces;

/**
 * SSO 登录的回调。
 */
public interface SSOAuthLoginCallBack {

	void onMOANotInstalled();

	void onHttpError(String strCode, String strMsg);

	void onLoginSuccess();

	/** 登录被拒绝，参数为服务器的结果码与信息 */
	void onLoginFail(String strCode, String strMsg);
}
