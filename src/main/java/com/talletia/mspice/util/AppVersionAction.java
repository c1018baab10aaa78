/*
 * Reads the installed version and tells whether a newer version name from the server means an
 * update is due.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 本地版本与更新判断
 */
public class AppVersionAction {

	private static final String TAG = AppVersionAction.class.getSimpleName();

	public String getLocalVersionName() {
		return VersionAction.getVerCode();
	}

	public int getLocalVersionCode() {
		Context cx = SingletonContext.getInstance();
		try {
			PackageInfo pi = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			// Any failure yields 0, so a caller cannot tell it from a real version code.
			Logcat.e(TAG, "getLocalVersionCode : " + e);
			return 0;
		}
	}

	/** 服务器上的版本比本地新时为 true；未取到版本时为 false */
	public boolean ifNeedUpdate(String latestVersionName) {
		if (!StringAction.isAvailable(latestVersionName)) {
			return false;
		}
		// Argument order matters: the latest version name first, the local one second.
		return VersionAction.checkVersion(latestVersionName, getLocalVersionName());
	}
}
