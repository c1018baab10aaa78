/*
 * Finds which runtime permissions are still missing and asks for them from an activity.
 */
package com.talletia.mspice.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionsUtils {

	/**
	 * Fixed code, so another request in the same activity using 1 cannot be told apart in the
	 * result.
	 */
	private static final int REQUEST_PERMISSION_CODE = 1;

	/** 列表中尚未授予的权限，全部已授予时为空列表 */
	public static List<String> havaPermissionList(Context context, List<String> permissions) {
		List<String> need = new ArrayList<String>();
		for (String permission : permissions) {
			// Keeps input order, so the missing list can be passed straight to requestPermission.
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				need.add(permission);
			}
		}
		return need;
	}

	/** 申请权限，结果以请求码 1 回到 onRequestPermissionsResult */
	public static void requestPermission(Activity activity, List<String> permissions) {
		// Asynchronous; pass only what havaPermissionList returned, so granted permissions are not
		// asked again.
		activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
				REQUEST_PERMISSION_CODE);
	}
}
