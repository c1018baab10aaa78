/*
 * Global debug flag that HttpManager reads on its worker threads; volatile makes a change visible
 * to those threads.
 */
package cn.com.talletia.android.http;

/**
 * HTTP 报文调试开关：打开时 HttpManager 在日志中打印请求与响应报文。
 */
public final class HttpCryptoManager {

	private static volatile boolean debug = false;

	private HttpCryptoManager() {
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}
}
