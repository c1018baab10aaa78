/*
 * Uploads one file plus string fields as a multipart/form-data POST over HttpURLConnection and
 * reports through an HttpCallBack. doInBackground takes the URL as its first argument, streams the
 * body, publishes (total, sent) byte counts while the callback wants progress, and returns the
 * response text or the caught exception. onPostExecute turns that into onSuccess or onFailure,
 * using the status left in code.
 */
package cn.com.talletia.android.logmanager;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 *	使用HTTPUrlConnection上传文件
 */
public class HttpUrlFileTask extends TaskExecutor<Object, Object, Object>{

	private final String TAG = HttpUrlFileTask.class.getSimpleName();
	
	/**
	 * Supplies the charset and the read and connect timeouts used in doInBackground.
	 */
	private HttpConfig config;
	private HttpCallBack callback;
	private FileParams params;
	
	private long fileLength;
	private File file;
	
	public HttpUrlFileTask(FileParams param, HttpCallBack callback, long fLength, File file){
		this.callback = callback;
		this.params = param;
		this.fileLength = fLength;
		this.file = file;
		config = new HttpConfig();
	}
	
	/**
	 * Status from getResponseCode, kept on the instance so onPostExecute can report it. It stays 0
	 * if the request fails before a response is read.
	 */
	private int code;
	
	/**
	 * Sends a multipart POST to params[0]: each url param becomes a form field, then the file goes
	 * in field "File". Returns the caught exception (an IOException for a status other than 200)
	 * or the response text. onPostExecute sorts these.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		
		DataInputStream in = null;
        final String end = "\r\n"; 
        final String twoHyphens = "--"; 
        final String boundary = "*****"; //数据分隔线-随便定义
		
		URL url = null;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		StringBuilder respond = null;
		DataOutputStream out = null;
		try{
			url = new URL(params[0].toString());
			LogTools.e(TAG,"doInBackground------------>" + url);
			conn  = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true); 
	        conn.setDoInput(true); 
	        conn.setUseCaches(false); 
	        conn.setRequestMethod("POST");  
			conn.setReadTimeout(config.getReadTimeout()); 
			conn.setConnectTimeout(config.getConnectTimeOut());  
			
			conn.setRequestProperty("Charset", config.getCharSet());
			conn.setRequestProperty("Accept-Charset",config.getCharSet());  
			conn.setInstanceFollowRedirects(true); //重定向
            conn.setRequestProperty("connection", "Keep-Alive"); 
			conn.setRequestProperty("Content-Type", config.getCharSet());
            // setRequestProperty replaces the earlier Content-Type, so only the multipart value
            // with the boundary is sent.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); 
            
			
			out = new DataOutputStream(conn.getOutputStream());
			
			// A text copy of the body, used only for the log line written after the response code
			// is read.
			StringBuffer paramBuffer = new StringBuffer();
			if(this.params != null){
				Iterator iterator = this.params.getUrlParams().keySet().iterator();
				while(iterator.hasNext()){
					Object obj = iterator.next();
					String key = obj.toString();
					String value = this.params.getUrlParams().get(key);
					
					paramBuffer.append(twoHyphens + boundary + end);
					paramBuffer.append("Content-Disposition: form-data; name=\"" + key + "\"" + end);
					paramBuffer.append(end); //空行，固定写法
					paramBuffer.append(value);
					paramBuffer.append(end);
					
					//上传String参数
					out.write((twoHyphens + boundary + end).getBytes());//开头
					out.write(("Content-Disposition: form-data; name=\"" + key + "\"" + end).getBytes()); 
					out.write(end.getBytes());  //空行，固定写法
					out.write(value.getBytes()); 
					out.write(end.getBytes());
				}
				
			}
				
			out.write((twoHyphens + boundary + end).getBytes());//开头
			//上传文件头
			out.write(("Content-Disposition: form-data; name=\"File\";filename=\"" + URLEncoder.encode(this.file.getName(), "UTF-8") + "\"" + end).getBytes());
			out.write(end.getBytes());  //空行，固定写法
			
			paramBuffer.append(twoHyphens + boundary + end);
			paramBuffer.append("Content-Disposition: form-data; name=\"" + file.getName() + "\"" + end);
			paramBuffer.append(end); //空行，固定写法
			
			in = new DataInputStream(new FileInputStream(file));
			long sum = 0l; 
			byte[] buffer2 = new byte[5 * 1024];
			// A plain substring test, so any name containing "txt" counts. It only changes how the
			// log decodes each chunk, not the bytes sent.
			boolean ks = file.getName().contains("txt");
			LogTools.d(TAG,"是否是txt文档------------------->" + ks);
			
			while(true){
				
				int len = in.read(buffer2); 
				if(len == -1){ 
					out.write(end.getBytes()); 
					out.write((twoHyphens + boundary + twoHyphens + end).getBytes()); 
					
					paramBuffer.append(twoHyphens + boundary + twoHyphens + end);
					paramBuffer.append(end); //空行，固定写法
					
					// The closing --boundary-- line ends the body, and getResponseCode then
					// completes the request. Any status other than 200 returns an IOException
					// carrying it, and finally still runs.
					code = conn.getResponseCode();
					LogTools.w(TAG,"上传文件 : " + paramBuffer + "\n--------\n");
					if(code == HttpURLConnection.HTTP_OK){
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					}else{
						return new IOException("HTTP " + code);
					}
					break;
				}
				
				
				if(ks){ // txt文件按原字节写出，日志中按utf-8显示
					out.write(buffer2, 0, len);
					paramBuffer.append(new String(buffer2, 0, len, "utf-8"));
				}else{
					out.write(buffer2, 0, len); 
					paramBuffer.append(new String(buffer2, 0 , len));
				}
				
				// Example: a 12000-byte file can be read as 5120, 5120 and 1760 bytes, so progress
				// reports sum 5120, 10240, then 12000 against fileLength.
				sum += len;
				
				if(callback.isProgress()){
					publishProgress(fileLength, sum);
				}
				
			}
				
			// 仅在响应成功时读取响应内容
			if(reader != null){
				respond = new StringBuilder();
				char[] buffers = new char[1024];
				while(true){
					int bl = reader.read(buffers); 
					if(bl == -1){
						break;
					}
					respond.append(buffers, 0, bl);
				}
			}
			LogTools.d(TAG,"respond----------》" +respond);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return e;
		} catch(IOException e){
			e.printStackTrace();
			return e;
		} finally{
			try{
				
				// Errors during cleanup are printed and dropped, so they never replace the value
				// already chosen for return.
				conn.disconnect();
				closeIO(in, out, reader);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return respond;
	}

	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		Log.d("Log-Upload","values[0] = "+values[0]+"values[1] = "+values[1]);
		callback.onLoading((Long)values[0], (Long)values[1]);
	}


	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// This test must come before the IOException test, which would also match it. 3721 is
		// passed as the code for this case.
		if(result instanceof MalformedURLException){
			callback.onFailure((Throwable)result, 3721, "URL错误");
		}else if(result instanceof IOException){
			callback.onFailure((Throwable)result, code, "IO错误");
		}else{
			callback.onSuccess(result);
		}
	}
	
	/**
	 * Closes each non-null argument in order, and a null or empty array does nothing. The first
	 * IOException is wrapped in an Exception and thrown, ending the loop.
	 */
	public static void closeIO(Closeable... closeables) throws Exception {
		if (closeables == null || closeables.length <= 0) {
			return;
		}

		for (Closeable cb : closeables) {
			try {
				if (cb == null) {
					continue;
				}
				cb.close();
			} catch (IOException e) {
				throw new Exception(HttpUrlFileTask.class.getClass().getName(), e);
			}
		}
	}
	
}
