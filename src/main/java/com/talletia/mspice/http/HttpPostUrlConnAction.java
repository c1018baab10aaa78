/*
 * Sends a POST whose body is a preset parameter string encoded as UTF-8, lets a caller-supplied
 * hook add request properties, and returns whatever parseHttpResponse makes of the response
 * stream. setPostParameters and setUrlConnRequestProperty take effect only if called before the
 * connection is configured and its output stream is requested, since both values are read only
 * then.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.util.StringAction;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public class HttpPostUrlConnAction extends AHttpUrlConnAction
{

	private static final String TAG = HttpPostUrlConnAction.class.getSimpleName();

	/**
	 * Callback that adds headers or other request properties to the connection before it is used.
	 */
	public interface IUrlConnReqProperty
	{
		void toSetProperty(HttpURLConnection urlConn);
	}
	
	
	private IUrlConnReqProperty urlConnRequestProperty;
	
	private DataOutputStream dataOutputStream;
	
	private String postParameters;
	
	
	
	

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
		dataOutputStream = new DataOutputStream(connection.getOutputStream());
      
        // The body is written only when StringAction.isAvailable accepts the string, and the
        // stream is returned unflushed and unclosed.
        if(StringAction.isAvailable(postParameters)){
            	dataOutputStream.write(postParameters.getBytes(Charset.forName("UTF-8")));
        }
		return dataOutputStream;
		
	}


	@Override
	protected Object getResult(InputStream inputStream, OutputStream outputStream)
			throws Exception
	{
		
		return this.parseHttpResponse(inputStream);
	}


	public void setPostParameters(String postParameters)
	{
		this.postParameters = postParameters;
	}

	
	public void setUrlConnRequestProperty(IUrlConnReqProperty urlConnRequestProperty)
	{
		this.urlConnRequestProperty = urlConnRequestProperty;
	}

	
	@Override
	protected void settingURLConnection(HttpURLConnection urlConnection) throws Exception
	{
		urlConnection.setReadTimeout(this.getReadTimeOut());
		urlConnection.setConnectTimeout(this.getConnTimeOut());

		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setReadTimeout(readTimeOut);
		urlConnection.setConnectTimeout(connTimeOut);
		urlConnection.setRequestMethod("POST");
		
		// The hook runs last, after the method and timeouts are set, so anything it changes
		// overrides the settings above.
		if (null != urlConnRequestProperty)
		{
			urlConnRequestProperty.toSetProperty(urlConnection);
		}


	}
}
