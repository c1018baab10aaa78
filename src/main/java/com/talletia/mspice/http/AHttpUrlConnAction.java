/*
 * Performs one HTTP exchange over HttpURLConnection. The connection is opened, configured with the
 * timeout and method settings, and connected, and its output and input streams come from subclass
 * hooks that also produce the result. Streams and connection are closed in the finally block, and
 * any failure is logged and yields a null response. The live connection is kept in a field so
 * stopHttpRequest can disconnect it before interrupting.
 */
package com.talletia.mspice.http;

import android.os.Build;

import com.talletia.mspice.util.Logcat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AHttpUrlConnAction extends AHttpAction {
	private static final String TAG = "AHttpUrlConnAction";
	/**
	 * Holds the connection of the request in progress; each getResponse call on this instance
	 * overwrites it.
	 */
	private HttpURLConnection conn = null;

	/**
	 * Instance timeouts in milliseconds, 8 s read and 5 s connect by default, read by
	 * settingURLConnection for each new connection.
	 */
	protected int readTimeOut = 8 * 1000;
	protected int connTimeOut = 5 * 1000;
	public static final String CHARSET_UTF8 = "utf-8";
	public static final int HTTP_TIME_OUT = 8 * 1000;
	public static final int READ_TIME_OUT = 5 * 1000;

	@Override
	protected Object getResponse(String url) {
		Object tempResponse = null;

		InputStream is = null;
		OutputStream os = null;
		try {
			URL _url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			// Configuration has to come before connect, because HttpURLConnection rejects request
			// properties and method changes once connected.
			settingURLConnection(conn);

			conn.connect();
			// outputstream,for post request data
			os = getOutStream(conn);
			Logcat.d(TAG, "getResponseCode()= " + conn.getResponseCode()
					+ ",getResponseMessage()= " + conn.getResponseMessage());

			is = getInStream(conn);
			// The subclass turns the streams into the response object; an exception anywhere above
			// leaves tempResponse null.
			tempResponse = getResult(is, os);
		} catch (Exception e) {
			e.printStackTrace();
			Logcat.e(TAG, "Exception: " + url);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		Logcat.d(TAG, "getHttpResponseByURL response = " + tempResponse);
		return tempResponse;
	}

	protected abstract InputStream getInStream(HttpURLConnection aConn)
			throws Exception;

	protected abstract OutputStream getOutStream(HttpURLConnection aConn)
			throws Exception;

	protected abstract Object getResult(InputStream is, OutputStream os)
			throws Exception;

	protected String parseHttpResponse(InputStream aResult) {
		String result = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(aResult));
			String line = "";
			// Lines are joined without their terminators, so "a\nb" becomes "ab"; a read error
			// returns what was collected so far, and the reader uses the platform default charset.
			while (br != null && ((line = br.readLine()) != null)) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public int getConnTimeOut() {
		return connTimeOut;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setConnTimeOut(int timeOut) {
		connTimeOut = timeOut;
	}

	public void setReadTimeOut(int timeOut) {
		readTimeOut = timeOut;
	}

	protected void settingURLConnection(HttpURLConnection conn)
			throws Exception {
		int verSDK = Build.VERSION.SDK_INT;
		// API levels above 13 ask the server to close the connection after the response; levels 10
		// and below enable output on every request.
		if (Build.VERSION.SDK != null && verSDK > 13) {
			conn.setRequestProperty("Connection", "close");
		}
		if (verSDK <= 10) {
			conn.setDoOutput(true);
		}

		conn.setConnectTimeout(getConnTimeOut());
		conn.setReadTimeout(getReadTimeOut());
		Logcat.d(TAG, "URLConnection HttpMethod " + getHttpMethod());
		conn.setRequestMethod(getHttpMethod());
	}

	public void stopHttpRequest() {
		Logcat.d(TAG, "to stop request");
		// Disconnect affects only a connection already opened by getResponse; super.interrupt then
		// runs ACmdAction's own interrupt.
		if (conn != null) {
			conn.disconnect();
		}

		super.interrupt();
	}
}
