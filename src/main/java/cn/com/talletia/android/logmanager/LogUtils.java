/*
 * Empties the single-sign-on log folder, and optionally the error log folder, under external
 * storage.
 */
package cn.com.talletia.android.logmanager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 日志文件管理。
 */
public class LogUtils {

	/** 错误日志目录（SSOAuthManager 写入） */
	public static final String CRASH_LOG_DIR = "ZMAIL/.LOG/ERROR";

	private final Context context;

	public LogUtils(Context context) {
		this.context = context;
	}

	/**
	 * 删除单点登录日志；includeCrash 为 true 时也删除错误日志。
	 */
	public void clearLogAndCrashFile(boolean includeCrash) {
		deleteAll(LogTools.getSSOAuthLogFile().getParentFile());
		if (includeCrash) {
			deleteAll(new File(Environment.getExternalStorageDirectory(), CRASH_LOG_DIR));
		}
	}

	private static void deleteAll(File dir) {
		// A missing folder gives null and nothing happens. Only direct entries are deleted; a
		// non-empty subfolder stays because delete fails on it.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
