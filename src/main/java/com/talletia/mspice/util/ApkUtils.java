/*
 * Answers whether a package is installed, deletes a downloaded package file, and builds uninstall
 * and launch intents; it starts no activity itself.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用安装、卸载与启动
 */
public class ApkUtils {

	public static boolean isPkgInstalled(Context context, String pkgName) {
		// A null context or a package name that StringAction.isAvailable rejects gives false
		// without asking the package manager.
		if (context == null || !StringAction.isAvailable(pkgName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 删除下载的安装包 */
	public static boolean deleteApk(String path) {
		File file = new File(path);
		// Returns false instead of throwing when the path is missing, is a directory, or cannot be
		// deleted.
		return file.isFile() && file.delete();
	}

	/** 系统卸载界面 */
	public static Intent uninstallApkIntent(String pkgName) {
		// The package name goes into the package: URI unchecked, and the caller starts the intent.
		return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
	}

	/**
	 * 启动已安装应用的入口
	 *
	 * @throws PackageManager.NameNotFoundException 未安装，或没有入口界面
	 */
	public static Intent openApkIntent(String pkgName, Context context)
			throws PackageManager.NameNotFoundException {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		// getLaunchIntentForPackage gives null when the package has no launcher entry, and that
		// case is reported through the same exception as a missing package.
		if (intent == null) {
			throw new PackageManager.NameNotFoundException(pkgName);
		}
		// NEW_TASK lets the intent start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
