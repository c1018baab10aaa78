/*
 * Stand-in for the SSL-VPN SDK's logger (com.example.sslvpn_android_client), which can't be had:
 * it writes to the Android log while flag is set.
 */
package com.example.sslvpn_android_client;

import android.util.Log;

public final class LogTool {
	/** Logging on or off; the app copies its own log switch here. */
	public static boolean flag = true;

	private LogTool() {
	}

	public static void Log(int priority, String tag, String msg) {
		if (flag) {
			Log.println(priority, tag, msg);
		}
	}

	public static void printStackTrace(Throwable t) {
		if (flag) {
			Log.w("LogTool", Log.getStackTraceString(t));
		}
	}
}
