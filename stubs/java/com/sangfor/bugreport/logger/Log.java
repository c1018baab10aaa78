/*
 * Stand-in for the second VPN SDK's logger (com.sangfor.bugreport.logger), which can't be had: it
 * writes to the Android log.
 */
package com.sangfor.bugreport.logger;

public final class Log {
	private Log() {
	}

	public static void info(String tag, String format, Object... args) {
		android.util.Log.i(tag, String.format(format, args));
	}
}
