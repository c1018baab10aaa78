/*
 * Helpers over one Context. They read the saved login address from shared preferences, get the app
 * version, delete a directory on external storage or this app's databases, and write debug lines
 * to the SSO log.
 */
package cn.com.talletia.android.securityauth.util;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.logmanager.LogTools;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;

import java.io.File;

/**
 * 安全认证工具：外部登录地址、应用版本、本地数据清除。
 */
public class SecurityAuthUtils {

	private static final String TAG = SecurityAuthUtils.class.getSimpleName();

	/** setSSOAuthLoginAddress / setSSOAuthCheckAddress 保存登录地址的文件 */
	private static final String LOGIN_ADDRESS_SP = "ssoAuthLoginAddressSP";

	private final Context context;

	public SecurityAuthUtils(Context context) {
		this.context = context;
	}

	public String getSSOAuthLoginIp() {
		// Returns the empty string when nothing was saved.
		return SharedPreferencesUtil.getInstance(context).getString(LOGIN_ADDRESS_SP, "ssoAuthLoginIp", "");
	}

	public String getSSOAuthLoginPort() {
		return SharedPreferencesUtil.getInstance(context).getString(LOGIN_ADDRESS_SP, "ssoAuthLoginPort", "");
	}

	/** 是否 https，保存为 "true"/"false" */
	public boolean getSSOAuthLoginProtocolFlag() {
		// Any stored text other than "true", case ignored, reads as false.
		return Boolean.parseBoolean(SharedPreferencesUtil.getInstance(context).getString(LOGIN_ADDRESS_SP, "ssoLoginisHttpsProtocol", "false"));
	}

	/** 应用的 versionName，取不到时为 "" */
	public String getAppVersion() {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (Exception e) {
			Log.w(TAG, "getAppVersion error", e);
			return "";
		}
	}

	/**
	 * 删除 SD 卡上的目录 name 及其内容；目录不存在也返回 true。
	 */
	public boolean deleteAppLocalDir(String name) {
		// Reuses SSOAuthDataFileManager.deleteFile for its recursive delete. name is resolved
		// against the external storage root.
		return new SSOAuthDataFileManager(context).deleteFile(new File(Environment.getExternalStorageDirectory(), name));
	}

	/**
	 * 删除应用 pkg（即本应用）的全部数据库。
	 */
	public boolean deleteAppLocalDatabases(String pkg) {
		// Refuses any package but this one, because databaseList and deleteDatabase act only on
		// the calling app's own databases.
		if (!context.getPackageName().equals(pkg)) {
			Log.w(TAG, "deleteAppLocalDatabases: not this app " + pkg);
			return false;
		}
		boolean ok = true;
		for (String db : context.databaseList()) {
			// Journal, WAL and shared-memory side files are skipped, because deleteDatabase
			// removes them together with their main file.
			if (!db.endsWith("-journal") && !db.endsWith("-wal") && !db.endsWith("-shm")) {
				ok &= context.deleteDatabase(db);
			}
		}
		return ok;
	}

	/** 把调试信息写入 SD 卡上的单点登录日志 */
	public static void writeFileToDisk(String msg) {
		LogTools.printSSOAuthLogToSD(null, true, TAG, msg);
	}
}
