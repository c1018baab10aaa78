/*
 * Downloads a GET response only to count its bytes and returns the count as a decimal string.
 * No-cache headers ask intermediaries not to serve a stored copy, so the counted bytes come over
 * the network.
 */
package com.talletia.mspice.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpSpeedUrlConnAction extends HttpGetUrlConnAction
{

	private static final String TAG = HttpSpeedUrlConnAction.class.getSimpleName();
	
	
	@Override
	protected String parseHttpResponse(InputStream res)
	{
		int len = 0;
		int size = 0;
		String str = "";
		try {
			byte[] b = new byte[512];
			while (true)
			{
				if ((len = res.read(b)) < 0)
					break;
				size += len;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// An empty body, or a read that fails before any bytes arrive, leaves size at 0 and gives
		// "". A 1300-byte body gives "1300", and bytes read before an exception are still counted.
		if (size > 0) {
			str = Integer.toString(size);
		}
		return str;
	}


	
	@Override
	protected void settingURLConnection(HttpURLConnection urlConnection) throws Exception
	{
		super.settingURLConnection(urlConnection);
		
		urlConnection.setRequestProperty("Pragma","no-cache"); 
		urlConnection.setRequestProperty("Cache-Control","no-cache");

		urlConnection.setUseCaches(false);


	}

	
}
