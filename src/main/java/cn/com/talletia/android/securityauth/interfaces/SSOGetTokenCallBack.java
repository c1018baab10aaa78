package cn.com.talletia.android.securityauth.interfaces;

/**
 * 异步获取 token 的回调。
 */
public interface SSOGetTokenCallBack {

	/**
	 * @param token 本地 token，没有时为 null
	 * @param tokenIsExpired token 是否已过期
	 */
	void getTokenInfo(String token, boolean tokenIsExpired);
}
