/*
 * Result fields shared by replies. Success means RC is exactly "0"; a null RC or any other code is
 * failure.
 */
package cn.com.talletia.android.http.model;

/**
 * HTTP 响应基类：RC 为结果码（"0" 表示成功），RM 为结果信息。
 */
public class BaseHttpResponse {

	public static final String RC_SUCCESS = "0";

	protected String RC;

	protected String RM;

	public String getRC() {
		return RC;
	}

	public String getRM() {
		return RM;
	}

	public boolean isSuccess() {
		return RC_SUCCESS.equals(RC);
	}
}
