/*
 * Passes every check to the verifier that HttpsURLConnection.getDefaultHostnameVerifier returns at
 * the moment verify is called.
 */
package com.talletia.mspice.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * myHostnameVerifier
 */
class myHostnameVerifier implements HostnameVerifier {
	public myHostnameVerifier() {
		super();
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname,
				session);
	}
}
