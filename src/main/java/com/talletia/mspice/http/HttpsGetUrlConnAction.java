/*
 * Constructing this action installs a TLS socket factory built on myX509TrustManager, plus a
 * myHostnameVerifier, as the process-wide HttpsURLConnection defaults. Every later HTTPS
 * connection in the process picks them up, not only this action's, while the GET behaviour itself
 * is inherited unchanged.
 */
package com.talletia.mspice.http;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpsGetUrlConnAction extends HttpGetUrlConnAction{
	
	private static final String TAG = HttpsGetUrlConnAction.class.getSimpleName();
	protected myHostnameVerifier hnv;
	protected myX509TrustManager xtm;
	protected Httpssl httpssl = null;
	
	public HttpsGetUrlConnAction(){
		SSLContext sslcontext = null;
		try
		{
			hnv = new myHostnameVerifier();
			xtm = new myX509TrustManager();
			sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new X509TrustManager[] {xtm},
					new SecureRandom());

		}
		catch (GeneralSecurityException e)
		{

		}

		// If creating or initialising the context fails, the default factory stays as it was, but
		// the hostname verifier is still installed.
		if (sslcontext != null)
		{
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
					.getSocketFactory());
		}

		HttpsURLConnection.setDefaultHostnameVerifier(hnv);
		
		
	}
	
	
}
