/*
 * Domain-list request that normally goes to the current domain. Its getUrl reads the config xml on
 * every call; when a dedicated server IP is configured, it builds the address itself from that IP,
 * port and flag.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.util.Map;

/**
 * 域名列表请求：emm/domain/service.jssm，CommandName=GetDomainList，发往当前域名（端口 443 时用 https）。
 * map_sso_config 中给出 sso_domain_list_server_ip（及 _port、_https_flag）时改发往该地址。
 */
public class DomainRequestHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "GetDomainList";
	/** 当前域名 */
	protected String CD;
	/** 上次获取域名列表的时间 */
	protected String LUT;

	public DomainRequestHttpRequest(String currentDomain, String lastRequestTime, String port) {
		// Only a port of exactly "443" selects HTTPS; "8443" or null give plain HTTP.
		super("443".equals(port), currentDomain, port);
		webServicePath = "emm/domain";
		webServiceMethod = "service.jssm";
		CD = currentDomain;
		LUT = lastRequestTime;
	}

	@Override
	public String getUrl(Context context) {
		ResourceUtil ru = new ResourceUtil(context);
		Map<String, String> config = ru.getResourceHashMap(ru.getResourceIdResNameAndResType("map_sso_config", "xml"));
		String ip = config.get("sso_domain_list_server_ip");
		if (StringUtil.isEmpty(ip)) {
			return super.getUrl(context);
		}
		// The result is the scheme, ://, the ip, a colon, the configured port as given, then
		// /emm/domain/service.jssm. Any flag other than lowercase true gives http.
		return ("true".equals(config.get("sso_domain_list_server_https_flag")) ? "https" : "http") + "://" + ip + ":"
				+ config.get("sso_domain_list_server_port") + "/" + webServicePath + "/" + webServiceMethod;
	}
}
