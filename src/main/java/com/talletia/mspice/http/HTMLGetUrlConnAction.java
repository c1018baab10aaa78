/*
 * Scans an HTTP GET response line by line and returns the first line that contains the list-item
 * marker followed by a key from string resources. If no line matches or reading fails, it returns
 * an empty string.
 */
package com.talletia.mspice.http;

import com.eldetix.mobile.R;
import com.talletia.mspice.util.MyRInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HTMLGetUrlConnAction extends HttpGetUrlConnAction{

	private static final String TAG = HTMLGetUrlConnAction.class.getSimpleName();



	@Override
	protected String parseHttpResponse(InputStream res) {
		String str = "";
		String tmpStr = "";
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(res));
		// Reading stops at the first match, so later matching lines are ignored. The whole raw
		// line is returned, untrimmed and with its surrounding markup.
		while((br!=null) && ((tmpStr = br.readLine())!=null))
		{
			if(this.crawlCheck(tmpStr)){
			str = tmpStr;
			// the first line containing the crawler key is the result
			break;
			}

		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally{
			if(br!=null){
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	protected boolean crawlCheck(String line){
		
		return line.contains(this.getCrawlerKey());
		
	}
	
	protected String getCrawlerKey(){
		
		// The key is rebuilt from resources on every call, so the resource is read again for each
		// line that crawlCheck tests.
		return "<li>" + MyRInfo.getStringByID(R.string.app_update_web_crawler_key);
	}
}
