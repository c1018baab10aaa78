/*
 * Finds the name of the running process by matching this process id against the system list of
 * running app processes, and uses the package name when there is no match.
 */
package cn.com.talletia.android.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用信息工具。
 */
public final class AppInfoUtil {

	private AppInfoUtil() {
	}

	/** 当前进程名；查不到时为包名 */
	public static String getAppProcessName(Context context) {
		// Any failure in the lookup, such as a missing service, falls through to the package name
		// below and is not thrown.
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				int pid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					// Entries with a null name are skipped, so a match never returns null.
					if (info.pid == pid && info.processName != null) {
						return info.processName;
					}
				}
			}
		} catch (Exception e) {
			// 取包名
		}
		return context.getPackageName();
	}
}
