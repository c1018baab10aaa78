/*
 * Keeps an outer and an inner address and port for one server, and a single flag picks between
 * them; pass the same flag to both getters to get a matching address and port.
 */
package cn.com.talletia.android.common.http;

/**
 * 服务器的外网与内网地址、端口。
 */
public class IPPort {

	private String ipOuter;
	private String ipInner;
	private String portOuter;
	private String portInner;

	public IPPort(String ipOuter, String ipInner, String portOuter, String portInner) {
		this.ipOuter = ipOuter;
		this.ipInner = ipInner;
		this.portOuter = portOuter;
		this.portInner = portInner;
	}

	public String getIp(boolean isInnerNet) {
		return isInnerNet ? ipInner : ipOuter;
	}

	public String getPort(boolean isInnerNet) {
		return isInnerNet ? portInner : portOuter;
	}
}
