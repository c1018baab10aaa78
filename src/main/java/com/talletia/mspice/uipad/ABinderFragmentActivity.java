/*
 * Base for fragment activities that stay bound to IraiService for their whole life. onCreate binds
 * the service and registers the activity with MyApplication, and onDestroy undoes both. When the
 * binding completes, the inner connection stores the service in iraiServiceBinderProxy and then
 * calls the subclass hook. The proxy stays null until onServiceBinderConnected, so subclasses must
 * not use it earlier.
 */
package com.talletia.mspice.uipad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.talletia.mspice.MyApplication;
import com.talletia.mspice.ui.IraiService;

public  abstract class ABinderFragmentActivity extends FragmentActivity{
	
	protected IraiServiceConnection iraiServiceConn;
	
	protected IraiService iraiServiceBinderProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		iraiServiceConn = new IraiServiceConnection();
		Intent intent = new Intent(this, IraiService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(intent, iraiServiceConn, BIND_AUTO_CREATE);
		
		MyApplication.addDestoryActivity(this);
	}

	@Override
	protected void onDestroy() {
		if(iraiServiceConn != null){
			unbindService(iraiServiceConn);
		}
		MyApplication.removeActivity(this);
		super.onDestroy();
	}

	class IraiServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast only succeeds for the local binder that IraiService returns within this
			// process.
			IraiService.IraiServiceBinder b = (IraiService.IraiServiceBinder) binder;
			iraiServiceBinderProxy = b.getService();
			onServiceBinderConnected(name);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			onServiceBinderDisconnected(name);
		}
	}

	public abstract void onServiceBinderConnected(ComponentName name);
	
	public abstract void onServiceBinderDisconnected(ComponentName name);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes the activity from the registry and finishes it, but the key is still passed
		// to super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			selfFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void selfFinish() {
		MyApplication.removeActivity(this);
		finish();
	}
}
