package cn.com.talletia.android.securityauth.interfaces;

/**
 * SSO 验证（SSOAuthCheckManager.check）的回调。
 */
public interface SSOAuthCheckCallBack {

	/** token 有效，验证通过 */
	void onAuthSuccess();

	/** 网络连接失败 */
	void onFailure(String errorMsg);

	/** 需要关闭应用（转去 MOA 登录或 MOA 未安装） */
	void onAppClosePre();

	/** HTTP 错误 */
	void onHttpError(String strCode, String strMsg);

	/** 未安装 MOA */
	void onMOANotInstalled();

	/** 服务器判定 token 无效，随后尝试自动登录 */
	void onAuthFailureTrans();
}
