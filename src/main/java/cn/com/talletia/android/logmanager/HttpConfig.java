/*
 * Fixed upload settings with no setters: a 60000 ms read timeout, a 15000 ms connect timeout and
 * UTF-8 encoding.
 */
package cn.com.talletia.android.logmanager;

/**
 * 文件上传的连接参数。
 */
public class HttpConfig {

	private int readTimeout = 60 * 1000;
	private int connectTimeOut = 15 * 1000;
	private String charSet = "UTF-8";

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	public String getCharSet() {
		return charSet;
	}
}
