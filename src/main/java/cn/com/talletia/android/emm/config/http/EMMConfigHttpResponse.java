/*
 * Reply to the configuration request. On top of the base result fields, it carries the
 * configuration object parsed from the JSON key D.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * EMM 配置应答。
 */
public class EMMConfigHttpResponse extends BaseHttpResponse {

	private EMMConfigData D;

	public EMMConfigData getD() {
		return D;
	}
}
