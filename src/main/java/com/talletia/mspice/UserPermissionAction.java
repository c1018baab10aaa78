/*
 * Checks a version name against fixed minimums using the inherited checkVersion.
 */
package com.talletia.mspice;

import com.talletia.mspice.util.VersionAction;

public class UserPermissionAction extends VersionAction {
	// 开发版本号，高低版本的默认数值
	public static final String TAG = UserPermissionAction.class.getSimpleName();
	
	public static final String VERSION_CLIENT_CONNTYPE_DEFAULT = "5.01.10";
	public static final String VERSION_CLIENT_CONNTYPE_LOWER_DEFAULT = "5.01.09";

	/**
	 * The raw name must contain a v and exactly three dot-separated parts, otherwise the result is
	 * false. For example, "V5.01.10" becomes "5.01.10" (7 characters) and is compared with
	 * 5.01.09, while "v5.1.10" (6 characters) is compared with 5.01.10.
	 */
	public static boolean ifUserPermissionValidable(String versionName) {
		boolean rst = false;
		if (versionName != null && versionName.toLowerCase().contains("v") && versionName.split("\\.").length == 3) {
			versionName = versionName.toLowerCase().split("v")[1];
			rst = (versionName.length() == 7) ? (checkVersion(versionName.toLowerCase(),
					VERSION_CLIENT_CONNTYPE_LOWER_DEFAULT.toLowerCase()))
					: (checkVersion(versionName.toLowerCase(),
							VERSION_CLIENT_CONNTYPE_DEFAULT.toLowerCase()));
		}
		return rst;
	}

}
