package com.talletia.mspice.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 GET 请求，须在工作线程调用
 */
public class HttpTaskAction {

	private static final String TAG = HttpTaskAction.class.getSimpleName();
	private static final int TIMEOUT = 10000;

	/**
	 * @return 响应内容；连接失败或非 2xx 时为 ""
	 */
	public static String getResponseData(String url) {
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				Logcat.e(TAG, "getResponseData " + url + " : HTTP " + code);
				return "";
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
		} catch (Exception e) {
			Logcat.e(TAG, "getResponseData " + url + " : " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return body.toString();
	}
}
