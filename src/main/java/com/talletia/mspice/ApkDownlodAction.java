/*
 * Downloads one APK over HTTP into the shared save directory, named after the last path segment of
 * its URL. Progress goes out two ways: publishProgress drives the row's progress bar, and
 * "downloading" messages go to the handler. UI changes are applied only while the bar's tag equals
 * the bean's package name. ApkListAction may swap the handler and view while the task runs, so a
 * screen rebuilt during a download keeps getting updates. onPostExecute closes the cycle: it
 * removes the task from ApkListAction's download map and sends downlodComplete or downloadFail
 * with the file path.
 */
package com.talletia.mspice;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.DownloadUpdataView;
import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.util.SingletonContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 任务：   apk下载任务，并更新下载进度的ui展示
 */
public class ApkDownlodAction extends AsyncTask<ApkBean, Integer, String> {

	private ApkBean bean;
	private DownloadUpdataView view;
	private ApkListHandler handler;
	private String apkFilePath;
	
	/**
	 * Used as a divisor in the progress formula only when the server sends no content length.
	 */
	private static int appsize = 3003;
	/**
	 *  创建apk下载任务
	 * @param handler
	 * @param bean
	 * @param view
	 */
	public ApkDownlodAction(ApkListHandler handler, ApkBean bean, DownloadUpdataView view) {
		this.bean=bean;
		this.view=view;
		this.handler=handler;
		String downUrl=bean.getDownloadUrl();
		// For example, a URL ending in "/files/app.apk" gives "app.apk", which is appended to the
		// save directory, itself ending in a separator.
		String suffix=downUrl.substring(downUrl.lastIndexOf("/")+1);
		apkFilePath = ApkListAction.SCAN_CODETRACKING_SAVEPATH+suffix;
	}
	
	/**
	 * 下载具体apk的流程 
	 * @return
	 */
	private String downloadApp() {
		
		// A progress of 0 makes onProgressUpdate switch the row into its downloading look.
		publishProgress(0);
		//SD卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Creates the directory and deletes any earlier copy only when external storage is
			// mounted, so the download starts from an empty file.
			File path = new File(ApkListAction.SCAN_CODETRACKING_SAVEPATH);
			if(!path.exists()) {
				path.mkdirs();
			}
			File file = new File(apkFilePath);
			if(file.exists()) {
				file.delete();
			}
			
		}
		
		// Returning "-1" makes onPostExecute take the failure branch.
		if(apkFilePath == null || apkFilePath =="") {
			return "-1";
		}
		
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(bean.getDownloadUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			is = conn.getInputStream();//获取输入流
			// getContentLength returns -1 when the length is unknown, and that selects the
			// fallback formula below.
			int total = conn.getContentLength();
			byte[] buf = new byte[1024];
			int countL = 0;
			os = new FileOutputStream(apkFilePath);
			//第一次通知Activity,开始下载
			publishProgress(0);
			// The loop ends as soon as read returns 0 or -1.
			while (is != null) {
				int length = is.read(buf);
				if (length > 0) {// 写入读取到的数据
					os.write(buf, 0, length);
					countL += length;
					// Bytes are always written, but progress is reported only while the bar is
					// tagged with this package. A row reused for another app therefore gets no
					// updates.
					if (view.getProgress()!=null &&view.getProgress().getTag().equals(bean.getPackageName())) {
						// With total 2,000,000 and 500,000 bytes read, this gives 25. With no
						// length, 300,300 bytes give 300,300*100/3003/1000 = 10. The 100L keeps
						// the product in long arithmetic, so it does not overflow int above about
						// 21 MB.
						int count=total > 0 ? (int)(countL*100L/total) : (int)(countL*100L/appsize/1000);
						publishProgress(count);
						// 刷新下载进度
						Message msg =Message.obtain(handler, ApkListHandler.downloading);
						msg.obj = count;
						msg.sendToTarget();
					}
					continue;
				}
				break;
			}
			// Any exception returns "-1", and the finally block closes both streams either way.
			conn.disconnect();// 关闭连接
		}catch(Exception e) {
			e.printStackTrace();
			return "-1";
		}finally{
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return "0";
	}
	
	/**
	 * 任务：  后台工作线程 
	 */
	@Override
	protected String doInBackground(ApkBean... params) {
		// The params are ignored; the bean given to the constructor is downloaded.
		return downloadApp() ;
		
	}

	/**
	 * Runs the same download on a plain thread. The return value is dropped and onPostExecute is
	 * not called on this path, so the map entry is not removed here.
	 */
	public void download(){
		new Thread(){
			public void run() {
				super.run();
				downloadApp();
				
			};
		}.start();
	}
	
	/**
	 * 任务：后续处理  
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The bar is set to 100 only here, because onProgressUpdate caps it at 99.
		if("0".equals(result)) {
				if (view.getProgress() != null &&view.getProgress().getTag().equals(bean.getPackageName())) {
					view.getProgress().setProgress(100);
					view.getTv().setText(SingletonContext.getInstance().getResources().getString(R.string.appliaction_download_complete));
				}
			
			// The entry is removed on both branches, so isDownload turns false and the next
			// downloadApk starts a fresh task.
			ApkListAction.getInstance().removeHashMap(bean.getPackageName());
			// 下载完成
			Message msg =Message.obtain(handler,ApkListHandler.downlodComplete);
			msg.obj = apkFilePath;
			msg.sendToTarget();
		}else{
			ApkListAction.getInstance().removeHashMap(bean.getPackageName());
			// On failure the row goes back to its download-button look so the user can retry.
			if (view.getProgress() != null) {
				view.getProgress().setVisibility(View.GONE);
			}
			view.getTv().setVisibility(View.VISIBLE);
			view.getTv().setText(SingletonContext.getInstance().getResources().getString(R.string.scan_download_button));
			view.getTv().setTextColor(SingletonContext.getInstance().getResources().getColor(R.color.appliaction_refush_color));
			view.getTv().setBackground(SingletonContext.getInstance().getResources().getDrawable(R.drawable.refush_bg));
			// 下载失败
			Message msg =Message.obtain(handler,ApkListHandler.downloadFail);
			msg.obj = apkFilePath;
			msg.sendToTarget();
		}
		
		
	}
	
	/**
	 * 任务：  该方法在publishProgress之后被调用 ，进度条更新
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int progress=values[0];
		if (view.getProgress()!=null &&view.getProgress().getTag().equals(bean.getPackageName())) {
			if(progress == 0){
				view.getProgress().setVisibility(View.VISIBLE);
				view.getTv().setVisibility(View.VISIBLE);
				view.getTv().setText(SingletonContext.getInstance().getResources().getString(R.string.scan_downloading_button));
				view.getTv().setTextColor(SingletonContext.getInstance().getResources().getColor(R.drawable.black));
				view.getTv().setBackground(SingletonContext.getInstance().getResources().getDrawable(R.color.transparent_new));
			
			}
			
			// Holding the bar at 99 means a full bar appears only after onPostExecute confirms
			// success.
			if(progress >= 100){
				progress = 99;
			}
			view.getProgress().setProgress(progress);
		}
	}
	
	
	/**
	 * ApkListAction.downloadApk calls this setter and the next one to attach a running download to
	 * a new screen.
	 */
	public void setApkListHandler(ApkListHandler handler) {
		this.handler = handler;
	}
	
	public void setdownloadUpdataView(DownloadUpdataView view) {
		this.view = view;
	}
	
	
}
