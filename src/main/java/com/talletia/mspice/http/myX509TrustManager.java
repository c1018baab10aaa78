package com.talletia.mspice.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * myX509TrustManager
 */
class myX509TrustManager implements X509TrustManager {
	public myX509TrustManager() {
		super();
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		if (chain != null && chain.length > 0) {
			System.out.println("Server: cert: " + chain[0].toString()
					+ ", authType: " + authType);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		if (chain != null && chain.length > 0) {
			System.out.println("Server: cert: " + chain[0].toString()
					+ ", authType: " + authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
