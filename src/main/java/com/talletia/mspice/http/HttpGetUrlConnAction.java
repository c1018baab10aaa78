/*
 * Provides the GET form of the connection action: it reads from the connection's response stream,
 * opens no request body, and passes the response stream to parseHttpResponse, whose return value
 * becomes the result.
 */
package com.talletia.mspice.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpGetUrlConnAction extends AHttpUrlConnAction
{

	private static final String TAG = HttpGetUrlConnAction.class.getSimpleName();


	
	
	@Override
	protected InputStream getInStream(HttpURLConnection connection)
			throws Exception
	{
		return connection.getInputStream();
	}

	@Override
	protected OutputStream getOutStream(HttpURLConnection connection)
			throws Exception
	{
		// A null output stream means no request body is written for GET.
		return null;
	}


	@Override
	protected Object getResult(InputStream inputStream, OutputStream outputStream)
			throws Exception
	{
		
		return this.parseHttpResponse(inputStream);
	}

	

	
}
