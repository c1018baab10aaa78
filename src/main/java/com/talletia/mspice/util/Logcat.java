/*
 * Wraps android.util.Log so that messages print only while the static debug flag is on. It can
 * also start or stop a separate logcat process that writes the device log to a file. The flag and
 * that process are independent static state shared by all callers.
 */
package com.talletia.mspice.util;

import android.util.Log;

import com.talletia.mspice.AppInit;
import com.talletia.mspice.ZteSpAction;

import java.io.IOException;

/**
 * 调试用：日志类型
 */
public abstract class Logcat {

	private static final String TAG = Logcat.class.getSimpleName();

	/* 开关：调试模式 */
	private static boolean flag = false;

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean flag) {
		Logcat.flag = flag;
	}

	public static void d(String tag, String msg) {
		if (Logcat.flag) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Logcat.flag) {
			Log.e(tag, msg);
		}
	}

	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	public static void i(String tag, String msg) {
		if (Logcat.flag) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (Logcat.flag) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (Logcat.flag) {
			Log.w(tag, msg);
		}
	}

	/* Log文件名称 */
	public static String logFileName;

	/* log子进程 */
	private static Process logProcess = null;

	/**
	 * 写Log文件
	 * 
	 * @param path
	 */
	private static void log2File(String path) {
		Logcat.d(TAG, "log2File : " + path);
		// -f writes to path, -r 40960 rotates after 40960 KB, -n 3 keeps three rotated files, and
		// *:V takes every tag at verbose level. The buffer is cleared first so the file holds only
		// newer entries.
		String[] command = { "logcat", "-v", "time", "-f", path, "-r", "40960", "-n", "3", "*:V" };
		try {
			Process clearProcess = Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
			clearProcess.waitFor();
			clearProcess.destroy();
			// If exec throws, logProcess stays null, so a later saveLog(true) tries again.
			logProcess = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 保存Log信息
	 * 
	 * @param enable
	 */
	public static void saveLog(boolean enable) {
		saveLog(enable, new ZteSpAction().getDefaultLogFilename());
	}

	/**
	 * 保存Log信息
	 * 
	 * @param enable
	 * @param fileName
	 */
	public static void saveLog(boolean enable, String fileName) {
		// The name is recorded even when nothing starts. Enabling while a process already runs
		// keeps writing to the earlier file.
		logFileName = fileName;
		if (enable && logProcess == null)// 开启，并且进程为空
		{
			// The name is appended to the data directory with no separator added.
			log2File(AppInit.getExDataDir() + fileName);
		} else if (!enable && logProcess != null)// 关闭，并且进程不为空
		{
			logProcess.destroy();
			logProcess = null;
		}
	}

}
