/*
 * Answers with NetworkUtil.getInetAddress of the given url, or null after printing any exception.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.util.NetworkUtil;

public class InetAddressAction extends AHttpAction {

	@Override
	protected Object getResponse(String url) {
		String hostAddress = null;
		try {
			hostAddress = NetworkUtil.getInetAddress(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hostAddress;
	}

}
