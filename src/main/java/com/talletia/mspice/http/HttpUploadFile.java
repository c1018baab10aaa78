/*
 * Background thread that uploads each regular file in the external log directory to a base URL
 * followed by the file's name. Each file whose upload result is not -1 is then moved into a bak
 * subdirectory. The base URL comes from a preference, and the constructor flag picks which
 * preference key and default are used.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.AppInit;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.util.FileUtils;

import java.io.File;
import java.net.URL;

public class HttpUploadFile extends Thread{
	
	public static final String IN_NET_URL = "http://10.118.15.224:9000/androidlog/";
	public static final String OUT_NET_URL = "http://203.0.113.1:9000/androidlog/";
	private boolean ifOutNetLine;
	
	
	
	public HttpUploadFile(boolean ifOutNetLine){
		this.ifOutNetLine = ifOutNetLine;
	}
	
	
	@Override
	public void run() {
		
		super.run();
		
		String logDir = AppInit.getExternalDir()+"bVNCLog/";
		String bakDir = AppInit.getExternalDir()+"bVNCLog/"+"bak/";
		
		File logPath = new File(logDir);
		if (!logPath.exists() || !logPath.isDirectory()) 
			return;
		File[] files = logPath.listFiles();
		for(File file:files){
			// The bak folder sits inside the log folder, so skipping non-files keeps it out of the
			// upload loop.
			if(!file.isFile())
				continue;
			int ret = 0;
			// Each file has its own try block, so a failing upload or move only skips that file
			// and the loop goes on.
			try {
				if(ifOutNetLine){
					ret = FileUtils.uploadfiles(new URL(SpUtils.getStringValue("logOutNetUrl", OUT_NET_URL) + file.getName() ),file);
				}else{
					ret = FileUtils.uploadfiles(new URL(SpUtils.getStringValue("logInNetUrl", IN_NET_URL) + file.getName()),file);
				}
				
				if(ret!=-1){
					FileUtils.moveFile(file.getAbsolutePath(), bakDir);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
		}
		
		
	}

}
