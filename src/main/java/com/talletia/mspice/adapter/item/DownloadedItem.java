/*
 * Wraps an installed app entry: a tap launches the app by its package name, and a long press posts
 * an uninstall request carrying its bean to the ApkListHandler set through setHandler.
 */
package com.talletia.mspice.adapter.item;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.util.ApkUtils;
import com.talletia.mspice.util.SingletonContext;

import java.io.Serializable;

public class DownloadedItem extends BaseAdapterItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
private ApkListHandler handler;
	
	public DownloadedItem(ApkBean bean) {
		super(bean);
	}
	
	// asks the handler to uninstall the apk (unstallApkCode)
	private void unstallApk(ApkBean apkBean){
		// Without a handler, the long press is dropped.
		if(handler != null){
			Message msg = Message.obtain(handler, ApkListHandler.unstallApkCode);
			msg.obj = apkBean;
			msg.sendToTarget();
		}
	}

	@Override
	public void click() {
		
		try {
			// If the package is not found, the exception is only printed and nothing opens.
			Intent intent = ApkUtils.openApkIntent(bean.getPackageName(), SingletonContext.getInstance());
			SingletonContext.getInstance().startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void longClick() {
			unstallApk(bean);
	}
	
	public void setHandler(ApkListHandler handler){
		this.handler = handler;
	}

}
