/*
 * Uploads a local file by POSTing its bytes over an HTTPS connection and returns true only when
 * the server answers 200. A missing file, or one over 16 MB, gives false before any connection is
 * opened. Exceptions are printed and rethrown to the caller, and the file stream, output stream
 * and connection are released in the finally block.
 */
package net.callatec.sslvpn.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtil {

	public  boolean uploadFile(String actionUrl, String filePath) throws Exception {   
        HttpsURLConnection con=null;
        DataOutputStream s=null;     
        FileInputStream fis=null; 
        int size = 1024;
        byte[] buf=new byte[size];
        int code=0;
        try{
        	File file = new File(filePath);
        	// files larger than 16 MB are not uploaded
        	if(!file.exists()||file.length()>1024*1024*16){
        		return false;
        	}     
	        fis=new FileInputStream(file);
	        URL url = new URL(actionUrl);   
	        // A URL that is not https gives a different connection type, so the cast throws and
	        // the exception is rethrown.
	        con = (HttpsURLConnection) url.openConnection(); 
	        con.setDoInput(true);
	        con.setDoOutput(true);
	        con.setUseCaches(false);
	        con.setRequestMethod("POST");
	        con.setRequestProperty("Connection", "Keep-Alive");
	        con.setRequestProperty("Charset", "UTF-8");
	        con.setRequestProperty("Content-Type", "multipart/form-data");	            
	        // The request body holds only the raw file bytes, copied in 1024-byte chunks.
	        s=new DataOutputStream(con.getOutputStream());
	        int c=0;
	        while((c=fis.read(buf))!=-1){
	        	s.write(buf, 0, c);
	        }
	        s.flush();
	        code = con.getResponseCode();
	        // For error statuses getInputStream throws, so those cases end in the rethrow and not
	        // in a false return.
	        InputStream input = con.getInputStream();
	        // drain the response body
	        while(input.read(buf)!=-1){
	        	
	        }
        }catch(Exception e){
        	e.printStackTrace();
        	throw e;
        }finally{
        	try {
        		if(fis!=null){
        			fis.close();
        		}
        		if(s!=null){
        			s.close();
        		}
        		if(con!=null){
        			con.disconnect();
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }   
        // Only 200 counts; e.g. 201 or 204 gives false.
        if(code==HttpURLConnection.HTTP_OK){
        	return true;
        }
        return false;
    }
}
