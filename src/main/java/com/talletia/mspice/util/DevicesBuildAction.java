/*
 * Returns device facts straight from android.os.Build: the release version name, the model and the
 * incremental build string.
 */
package com.talletia.mspice.util;

import android.os.Build;

public class DevicesBuildAction {

	public static final String TAG = DevicesBuildAction.class.getSimpleName();

	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDevicesModel() {
		return Build.MODEL;
	}

	public String getDevicesVersion() {
		return Build.VERSION.INCREMENTAL;
	}

}
