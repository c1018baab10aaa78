/*
 * Background thread that sends a user suggestion as the body of an HTTP PUT. It tries the external
 * address first, falls back to the internal one, and reports the outcome on the activity's UI
 * thread. When not on a pad, a progress dialog is shown around the request, and success calls
 * SuggestActivity.suggestSuccess, so the activity must then be a SuggestActivity.
 */
package com.talletia.mspice.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ui.SuggestActivity;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HttpUrlSuggest extends Thread{
	
	
	
	public static final String IN_NET_URL = "http://10.120.186.92:8090/put/";
	public static final String OUT_NET_URL = "http://203.0.113.1:8090/put/";
	
	private String name;
	private String version;
	private String suggestWord;
	private boolean isPad;
	private ProgressDialog progressDialog = null;
	private Activity suggestActivity;

	public HttpUrlSuggest(String name,String version,String suggestWord,Activity activity,boolean isPad){
	
		this.name = name;
		this.version = version;
		this.suggestWord = suggestWord;
		this.suggestActivity = activity;
		this.isPad = isPad;
	}

	/**
	 * The dialog is posted to the UI thread because this method is called from the worker thread,
	 * and its single button only dismisses it.
	 */
	private void showDialog(final String msg) {
		suggestActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				new AlertDialog.Builder(suggestActivity)
				.setMessage(msg)
				
				.setNegativeButton(suggestActivity
						.getResources().getString(
								R.string.quit_dialog_Pbutton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();								
							}
						}).create().show();	
			}
		});
	}
	
	
	@Override
	public void run() {
		
		
		if(!isPad){
			suggestActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// progressDialog is assigned on the UI thread. The later cancel is posted
					// there too, and posts run in order, so the dialog exists by the time it is
					// cancelled.
					progressDialog = new ProgressDialog(suggestActivity);
					progressDialog.show();
				
				}
			});
		}
		
		
		super.run();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The pattern yields 14 digits, so the file name is the name, an underscore, and the
		// timestamp to the second.
		String filename = name+"_"+sdf.format(new Date());

		// getBytes without a charset uses the platform default encoding.
		byte[] uploadfile = (version+"__"+suggestWord).getBytes();
		
		// The code stays -1 unless a response code is read. getResponseCode also returns -1 for a
		// reply that is not valid HTTP, so both cases count as failure.
		int statu_code = -1;
		URL url;
		try {
			
			url = new URL(SpUtils.getStringValue("suggestOutNetUrl", OUT_NET_URL) + filename);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			try {
				con.setConnectTimeout(1000);
				con.setRequestMethod("PUT");
				con.setDoOutput(true);
				DataOutputStream dos = new DataOutputStream(con.getOutputStream());
				try {
					dos.write(uploadfile);
					dos.flush();
				} finally {
					dos.close();
				}
				statu_code = con.getResponseCode();
			} finally {
				con.disconnect();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// The fallback runs only if the first attempt produced no status code, and it allows 2
		// seconds to connect instead of 1.
		if(statu_code==-1){
			
			try {
				url = new URL(SpUtils.getStringValue("suggestInNetUrl", IN_NET_URL) + filename);
				
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				try {
					con.setConnectTimeout(2000);
					con.setRequestMethod("PUT");
					con.setDoOutput(true);
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					try {
						dos.write(uploadfile);
						dos.flush();
					} finally {
						dos.close();
					}
					statu_code = con.getResponseCode();
				} finally {
					con.disconnect();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(!isPad){
			suggestActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {				
					progressDialog.cancel();
				}
			});
		}

		
		// Any status code, including HTTP error codes, counts as success here.
		if(statu_code!=-1){

			suggestActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(suggestActivity, suggestActivity.getResources().getString(R.string.thanks_suggest), 0).show();
					
					
				}
			});
			
			if(!isPad){
				((SuggestActivity)suggestActivity).suggestSuccess();
			}
				
		}else{
			this.showDialog(suggestActivity.getResources().getString(R.string.vm_netspeed_no));
		}
	
	}

}
