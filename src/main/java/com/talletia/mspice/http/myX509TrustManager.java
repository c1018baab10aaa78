/*
 * X509TrustManager that prints the first certificate of a chain and the auth type. For server
 * chains it then leaves the decision to the platform's default X509 trust manager, which is built
 * from the default algorithm and the system trust store. checkClientTrusted only prints and
 * returns.
 */
package com.talletia.mspice.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (chain != null && chain.length > 0) {
			System.out.println("Server: cert: " + chain[0].toString()
					+ ", authType: " + authType);
		}
		X509TrustManager trustManager;
		try {
			// The default trust manager is looked up again on every call instead of being cached.
			trustManager = defaultTrustManager();
		} catch (GeneralSecurityException e) {
			// Wrapping the error keeps the declared CertificateException, so a missing default
			// manager rejects the chain.
			throw new CertificateException("No default trust manager", e);
		}
		trustManager.checkServerTrusted(chain, authType);
	}

	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust store.
		tmf.init((KeyStore) null);
		// Returns the first X509TrustManager the factory offers; if there is none, the
		// KeyStoreException below is turned into a CertificateException by checkServerTrusted.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
