/*
 * Provides one shared instance whose construction installs a new TLS socket factory as the
 * process-wide default for HttpsURLConnection, plus two blocking helpers that return a response
 * body as one string. getPostResult form-encodes name/value pairs in UTF-8 and sends them through
 * a new DefaultHttpClient on each call, while getResult opens a URLConnection for a GET. Both set
 * 5000 ms connect and read timeouts, join the body's lines with the line breaks dropped, print and
 * swallow exceptions, and close their streams in finally blocks.
 */
package com.talletia.mspice.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * @ClassName: Httpssl
 * @Description: Https类型底层实现
 */
public class Httpssl {

	public static Httpssl httpssl = null;
	private myX509TrustManager trustManager;
	private myHostnameVerifier hostnameVerifier;

	/**
	 * Passing null key and trust managers to init makes the context use the platform defaults. If
	 * getInstance throws, sslContext stays null and the existing default socket factory is left in
	 * place.
	 */
	private Httpssl() {
		SSLContext sslContext = null;
		trustManager = new myX509TrustManager();
		hostnameVerifier = new myHostnameVerifier();
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
		} catch (GeneralSecurityException e) {
		}
		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
					.getSocketFactory());
		}
	}

	/**
	 * The first call builds the instance, which is also when the default socket factory is
	 * replaced. Later calls return the same object held in the public httpssl field.
	 */
	public static Httpssl getInstance() {
		if (httpssl == null) {
			httpssl = new Httpssl();
		}
		return httpssl;
	}

	/**
	 * @Title: getPostResult
	 * @Description: POST方法
	 * @param url
	 * @param list
	 * @return
	 */
	public String getPostResult(String url, List<NameValuePair> list) {
		// Stays null when execute returns no response. An exception instead yields an empty
		// string, so callers must handle both values.
		String result = null;
		InputStream inStream = null;
		BufferedReader reader = null;
		HttpClient client = null;
		try {
			// 5 * 1000 = 5000 ms, used for both the connection timeout and the socket read
			// timeout.
			final int READ_TIME_OUT = 5 * 1000;
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			client = new DefaultHttpClient();
			client.getParams()
					.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, READ_TIME_OUT);
			client.getParams()
					.setParameter(HttpConnectionParams.SO_TIMEOUT, READ_TIME_OUT);
			HttpResponse response = client.execute(request);
			if (response != null) {
				inStream = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(inStream));
				// Lines are appended with no separator, so a body of "a\nb" comes back as "ab".
				result = "";
				String line = null;
				while ((line = reader.readLine()) != null) {
					result += line;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces any text already read, so a read that fails partway returns "" rather than
			// a partial body.
			result = "";
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				// A new client is built for every call, and shutting down its connection manager
				// releases that call's connections.
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * @Title: getResult
	 * @Description: Get方法
	 * @param url
	 * @return
	 */
	public String getResult(String url) {
		// Starts empty, so a failure returns "" or the lines read before the error.
		String result = "";
		BufferedReader bReader = null;
		InputStreamReader iReader = null;
		InputStream inStream = null;
		try {
			URL getUrl = new URL(url);
			// openConnection picks the handler by URL scheme, so an https URL uses
			// HttpsURLConnection with the default socket factory installed by the constructor.
			URLConnection httpConnection = getUrl.openConnection();
			int connTimeout = 5 * 1000;
			int readTimeout = 5 * 1000;
			httpConnection.setConnectTimeout(connTimeout);
			httpConnection.setReadTimeout(readTimeout);
			inStream = httpConnection.getInputStream();
			iReader = new InputStreamReader(inStream);
			bReader = new BufferedReader(iReader);
			String line = null;
			while ((line = bReader.readLine()) != null) {
				result += line;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (iReader != null) {
				try {
					iReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
