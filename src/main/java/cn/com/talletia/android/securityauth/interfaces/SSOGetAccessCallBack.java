/*
 * Receives the access point's service address, port and region name in one call.
 */
package cn.com.talletia.android.securityauth.interfaces;

/**
 * 获取当前接入地址的回调。
 */
public interface SSOGetAccessCallBack {

	void getAccessParameters(String url, String port, String region);
}
