package com.talletia.ispace.webdav;

import android.text.TextUtils;

import java.net.URLEncoder;

public class HttpUtlis {

	/**
	 * Percent-encodes each path segment in UTF-8, with spaces as %20 instead of "+". Empty
	 * segments are skipped. The last segment, when it contains a dot, is a file name: it keeps the
	 * text from its last dot unencoded and gets no trailing slash; any other segment ends with "/".
	 * For example, "/a b.2/c d.txt" becomes "/a%20b.2/c%20d.txt".
	 */
	public static String getURL(String path) throws Exception{
		 //解决中文问题
		String[] names = path.split("/");
		String url = "/";
		for(int i = 0; i < names.length; i++){
			String na = names[i];
			if(TextUtils.isEmpty(na)){
				continue;
			}
			if(na.contains(".") && i == names.length - 1){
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
