package com.talletia.mspice.util;

import com.talletia.mspice.http.HttpGetUrlConnAction;

/**
 * 同步 GET 请求，须在工作线程调用（即 HttpGetUrlConnAction 的请求，不另起线程）
 */
public class HttpTaskAction extends HttpGetUrlConnAction {

	/**
	 * @return 响应内容；连接失败或非 2xx 时为 ""
	 */
	public static String getResponseData(String url) {
		Object body = new HttpTaskAction().getResponse(url);
		return body != null ? (String) body : "";
	}
}
