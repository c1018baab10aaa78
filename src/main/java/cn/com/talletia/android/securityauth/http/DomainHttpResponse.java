/*
 * Response holding a success flag and a nested object with the access-point list and its update
 * time.
 */
package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.securityauth.model.GlobalConfigEntity;

import java.util.List;

/**
 * 域名列表应答：Successful 为 false 时列表没有更新。
 */
public class DomainHttpResponse extends BaseHttpResponse {

	private boolean Successful;

	private DomainData D;

	public boolean getSuccessful() {
		return Successful;
	}

	public DomainData getD() {
		return D;
	}

	/**
	 * Plain holder whose fields stay null until filled.
	 */
	public static class DomainData {
		/** 接入点列表 */
		private List<GlobalConfigEntity> AUL;
		/** 列表的更新时间 */
		private String LUT;

		public List<GlobalConfigEntity> getAUL() {
			return AUL;
		}

		public String getLUT() {
			return LUT;
		}
	}
}
