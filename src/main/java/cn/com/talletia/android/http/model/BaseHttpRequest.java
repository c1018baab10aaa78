/*
 * Base for request objects. The serialized fields form the JSON body, while the transient server
 * and path fields are left out and only build the URL. Subclasses set webServicePath and
 * webServiceMethod in their constructors, before the request is posted.
 */
package cn.com.talletia.android.http.model;

import android.content.Context;

import java.io.Serializable;

/**
 * HTTP 请求基类。子类的非 transient 字段即请求的 JSON 字段；
 * 请求发往 (https|http)://ip:port/webServicePath/webServiceMethod。
 */
public class BaseHttpRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient boolean serverHttpsFlag;
	private transient String serverIp;
	private transient String serverPort;

	/** 服务路径，如 emm/appExchange */
	protected transient String webServicePath;
	/** 服务方法，如 service.jssm */
	protected transient String webServiceMethod;

	public BaseHttpRequest(boolean serverHttpsFlag, String serverIp, String serverPort) {
		this.serverHttpsFlag = serverHttpsFlag;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}

	public boolean isServerHttpsFlag() {
		return serverHttpsFlag;
	}

	/** 请求地址；子类可按上下文中的配置改变地址 */
	public String getUrl(Context context) {
		// With the https flag, port 443, path a/b and method c, the result is https, then the ip,
		// then :443/a/b/c. A null part appears as the text null.
		return (serverHttpsFlag ? "https" : "http") + "://" + serverIp + ":" + serverPort
				+ "/" + webServicePath + "/" + webServiceMethod;
	}
}
