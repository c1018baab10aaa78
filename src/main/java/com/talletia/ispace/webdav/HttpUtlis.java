package com.talletia.ispace.webdav;

import android.text.TextUtils;

import java.net.URLEncoder;

public class HttpUtlis {

	/**
	 * Percent-encodes each path segment in UTF-8, with spaces as %20 instead of "+". Empty
	 * segments are skipped. A segment containing a dot keeps the text from its last dot unencoded
	 * and gets no trailing slash; any other segment ends with "/". For example, "/a b/c d.txt"
	 * becomes "/a%20b/c%20d.txt".
	 */
	public static String getURL(String path) throws Exception{
		 //解决中文问题
		String[] names = path.split("/");
		String url = "/";
		for(String na:names){
			if(TextUtils.isEmpty(na)){
				continue;
			}
			if(na.contains(".")){
				String end = na.substring(0,na.lastIndexOf("."));
				String suf = na.substring(na.lastIndexOf("."));
				url= url + URLEncoder.encode(end,"utf-8").replaceAll("\\+", "%20")+suf;
			}
			else{
				url= url + URLEncoder.encode(na,"utf-8").replaceAll("\\+", "%20")+"/";
			}
			
		}
		
		return url;
	}

}
