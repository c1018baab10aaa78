/*
 * Hands out the Wi-Fi, window and layout-inflater services from the app's singleton context rather
 * than from an activity.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.WindowManager;

/**
 * 系统服务，取自应用上下文
 */
public class AndrManagerFactory {

	/**
	 * Read once, when the factory is built, so each instance keeps the context it saw at that
	 * time.
	 */
	private final Context context = SingletonContext.getInstance();

	public WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public LayoutInflater getLayoutInflater() {
		// The inflater carries the application's theme, not an activity's theme.
		return LayoutInflater.from(context);
	}
}
