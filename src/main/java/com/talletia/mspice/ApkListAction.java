/*
 * A singleton that fetches the catalogue of downloadable apps from a configurable URL and parses
 * it into ApkBean objects kept in a static cache. On background threads it splits them into
 * installed and not-installed adapter items and posts the result to the handler. It also keeps
 * running downloads in a static map keyed by package name. A repeat request for the same package
 * rebinds the existing ApkDownlodAction to the new handler and view instead of starting a second
 * one. initHandler should be called before the requests, because messages and new tasks use the
 * handler held at that moment. The tablet check during parsing uses the context stored by
 * requestInstalledApk.
 */
package com.talletia.mspice;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.adapter.item.DownloadedItem;
import com.talletia.mspice.adapter.item.UnDownloadItem;
import com.talletia.mspice.entity.DownloadUpdataView;
import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.util.ApkUtils;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.SingletonContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务：   获取app元素模型 
 */
public class ApkListAction {
	
	
	private static ApkListAction action;

	private ApkListHandler handler;
	
	private Context context;
	
	/**
	 * Ends with a separator, so file names are appended directly.
	 */
	public static final String SCAN_CODETRACKING_SAVEPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ZTE/ZTEStore/";
	
	/**
	 * Catalogue cache shared by every caller. While it holds entries it is returned as is and
	 * never fetched again.
	 */
	private static ArrayList<ApkBean> listData = new ArrayList<ApkBean>();
	
	/**
	 * Running downloads by package name. Entries are added by downloadApk and removed through
	 * removeHashMap when a task finishes.
	 */
	private static HashMap<String, ApkDownlodAction> downloadHashMap = new HashMap<String, ApkDownlodAction>();
	/**
	 * 设置handler
	 * @param handler
	 */
	public void initHandler(ApkListHandler handler){
		this.handler=handler;
	}
	
	/**
	 * 单例模式
	 * @return
	 */
	public static synchronized ApkListAction getInstance() {
		// Synchronized, so two first calls arriving at once still create only one instance.
		if(action == null) {
			action = new ApkListAction();
		}
		return action;
	}
	
	private ApkListAction(){
		
	}
	
	/**
	 * 请求后台数据
	 * @param key
	 */
	public void requestUnInstallApk(final int key) {
	    
	    // The key parameter is unused; the message always carries unstallCode. The work runs off
	    // the calling thread because getApkList may do network I/O, and the list reaches the
	    // handler through its message queue.
	    new Thread(){
	        
	        public void run(){
	            super.run();
	            List<BaseAdapterItem> tmpList = getUnInstalledList();
	            //初始化app未安装列表
	            Message msg = Message.obtain(handler, ApkListHandler.unstallCode);
	            msg.obj = tmpList;
	            msg.sendToTarget();
	        }
	        
	    }.start();
	}
	
	/**
	 * 获取已经下载的apk列表
	 * @param key
	 * @param cxt
	 */
	public void requestInstalledApk(final int key, Context cxt) {
        
        context = cxt;
        new Thread() {

            public void run() {
                super.run();
                List<BaseAdapterItem> tmpList = getInstalledList();
                // 初始化app已安装列表
                Message msg = Message.obtain(handler, key);
                msg.obj = tmpList;
                msg.sendToTarget();
            }
        }.start();
	}
	
	 /**
	  * 判断app是否已经完全安装到客户端
     * @return 是否安装完  true：安装完   false 未安装完
     */
	public boolean isCompleteInstall(List<BaseAdapterItem>list) {
		boolean hasInstall = true;
		// Compares only counts: true when, for example, 5 installed items match 5 catalogue
		// entries.
		if(list.size() == listData.size()) {
			hasInstall = true;
		}else{
			hasInstall = false;
		}
		
		return hasInstall;
	}
	
	
	/**
	 * 获取未安装列表中的item
	 * @return
	 */
	private ArrayList<BaseAdapterItem> getUnInstalledList() {
		ArrayList<BaseAdapterItem> tmpList = new ArrayList<BaseAdapterItem>();
		List<ApkBean> bean = getApkList();
		//判断是否安装过
		for(ApkBean tmp : bean) {
			// An app is listed here only when its package is not installed.
			if(!ApkUtils.isPkgInstalled(SingletonContext.getInstance(), tmp.getPackageName())) {
				UnDownloadItem item = new UnDownloadItem(tmp);
				tmpList.add(item);
			}
		}
		return tmpList;
	}
	
	/**
	 * 获取已安装列表中的item
	 * @return
	 */
	private ArrayList<BaseAdapterItem> getInstalledList() {
		ArrayList<BaseAdapterItem> tmpList = new ArrayList<BaseAdapterItem>();
		List<ApkBean> bean = getApkList();
		//判断是否安装过
		for(ApkBean tmp : bean) {
			if(ApkUtils.isPkgInstalled(SingletonContext.getInstance(), tmp.getPackageName())) {
				DownloadedItem item = new DownloadedItem(tmp);
				// Installed items get the handler so they can post their own messages.
				item.setHandler(handler);
				tmpList.add(item);
			}
		}
		return tmpList;
	}
	
	/**
	   * 获取app列表，解析json数据
	 * @return
	 */
	private List<ApkBean> getApkList() {
		List<ApkBean> apkList;
		// An empty cache triggers a fetch. If the fetch fails or returns an empty catalogue, the
		// empty list is returned and the next call tries again.
		if(listData.size()!=0) {
			apkList = listData;
		}else{
			
			InputStream is = null;
			try {
				// The address comes from the "appListUrl" preference, falling back to a built-in
				// default.
				URL url = new URL(SpUtils.getStringValue("appListUrl", "http://203.0.113.10:21180/app/query/getFileInfo?type=androidapp"));
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Only the connect timeout is set to 8 seconds; a read can wait without limit.
				conn.setConnectTimeout(8000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);//允许输入
				int responseCode = conn.getResponseCode();
				if(responseCode==HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					changeInputString(is);
				}
				conn.disconnect();//关闭连接
			}catch(Exception e) {
				Log.e("ERROR", e.toString());
			}finally{
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			apkList = listData;
		}
		
		return apkList;
	}
		
	/**
	 * 读取输入流并解析为app模型列表
	 * @param is
	 */
	private void changeInputString(InputStream is) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		
		int length = 0;
		String json;
		try {
			while((length = is.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			// The bytes are decoded with the platform default charset.
			json = new String(baos.toByteArray());
		}catch(Exception e) {
			e.printStackTrace();
			json = "";
		}
		// Splits the array text on "}," instead of parsing it as a JSON array, then repairs each
		// piece into one object. For example, '[{"a":1},{"b":2}]' splits into '[{"a":1' and
		// '{"b":2}]'. The first loses "[" and gains "}"; the second loses "]". Middle pieces only
		// gain "}".
		String[] set = json.split("\\},");
		// Clearing first makes a refetch replace the cache instead of adding to it.
		listData.clear();
		for(String str : set) {
			if(str.startsWith("[")) {
				str = str.substring(1)+"}";
			}
			if(str.endsWith("]")) {
				str = str.substring(0, str.length()-1);
			}
			if(!str.endsWith("}")) {
				str = str + "}";
			}
			// A piece that fails to parse leaves js null and is skipped by the check below.
			JSONObject js = null;
			try {
				js = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApkBean bean = new ApkBean();
			// optString returns "" for a missing key, so an entry is kept only when all seven
			// fields are non-empty. On a tablet, displaypad must also be present and not "0".
			if(js!=null && js.optString("downloadcount") != null&&!js.optString("downloadcount").isEmpty() && 
					js.optString("filename")!=null&&!js.optString("filename").isEmpty()&&
					js.optString("logourl")!=null &&!js.optString("logourl").isEmpty()&&
					js.optString("url")!=null&&!js.optString("url").isEmpty()&&
					js.optString("version")!=null&&!js.optString("version").isEmpty()&&
					js.optString("packagename")!=null&&!js.optString("packagename").isEmpty()&&
					js.optString("alias")!=null&&!js.optString("alias").isEmpty()&&
					(!ClientUtil.isTablet(context)||(js.optString("displaypad")!=null&&!js.optString("displaypad").isEmpty()&&!(js.optString("displaypad")).equals("0"))
					))
			{
				bean.setDownloadedCount(js.optString("downloadcount"));
				bean.setApkName(js.optString("filename"));
				bean.setLogoUrl(js.optString("logourl"));
				bean.setDownloadUrl(js.optString("url"));
				bean.setVersion(js.optString("version"));
				bean.setPackageName(js.optString("packagename"));
				bean.setDisplayName(js.optString("alias"));
				listData.add(bean);
			}
		}
	}
	
	public void downloadApk(ApkBean bean,DownloadUpdataView view) {
			// A download already running for this package is reused and only rebound to the
			// current handler and view.
			if(downloadHashMap.containsKey(bean.getPackageName())) {
				ApkDownlodAction apkAction=downloadHashMap.get(bean.getPackageName());
				apkAction.setApkListHandler(handler);
				apkAction.setdownloadUpdataView(view);
			}else{
				ApkDownlodAction apkAction=new ApkDownlodAction(handler, bean, view);
				// The task starts before it is put in the map, under the bean's package name.
				apkAction.execute(bean);
				downloadHashMap.put(bean.getPackageName(), apkAction);
			}
	}
	
	/**
	 * 判断是否正在下载
	 * @param key
	 * @return
	 */
	public boolean isDownload(String key) {
		// True from downloadApk until the task's onPostExecute removes the entry.
		if(downloadHashMap.containsKey(key)) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 已经下载完成，移除hashmap
	 * @param key
	 */
	public void removeHashMap(String key) {
		if(downloadHashMap.containsKey(key)) {
			downloadHashMap.remove(key);
		}
	}
	
	
	
	
}
