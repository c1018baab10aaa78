/*
 * Request for the EMM configuration. The CommandName and Token fields form the JSON body, while
 * the path fields set in the constructor only build the URL.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * EMM 配置请求：emm/config/service.jssm，CommandName=GetEMMConfig。
 */
public class EMMConfigHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "GetEMMConfig";
	protected String Token;

	public EMMConfigHttpRequest(String token, boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		// With these two values the URL ends in /emm/config/service.jssm after the host and port.
		webServicePath = "emm/config";
		webServiceMethod = "service.jssm";
		Token = token;
	}
}
