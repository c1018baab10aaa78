/*
 * Receives the outcome of logging in again with the stored crypto password. Success is reported in
 * two ways, depending on whether the new token is null.
 */
package cn.com.talletia.android.securityauth.interfaces;

/**
 * 本地 token 过期后以加密密码重新登录的回调。
 */
public interface SSOAuthTokenExpiringLoginCallBack {

	void loginByCryptoPasswordSuccess(String loginSuccessToken);

	void loginByCryptoPasswordSuccessButTokenIsNull(String loginSuccessToken);

	void loginByCryptoPasswordOnHttpError(String strCode, String strMsg);

	void loginByCryptoPasswordOnMOANotInstalled();

	void loginByCryptoPasswordOnLoginFail(String strCode, String strMsg);
}
