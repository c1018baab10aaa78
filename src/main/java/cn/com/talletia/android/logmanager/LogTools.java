/*
 * Static helpers that forward to the platform log and append timestamped lines to one text file in
 * a hidden folder on external storage. The uploader and the log cleaner use the same path.
 */
package cn.com.talletia.android.logmanager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：logcat 输出，以及写入 SD 卡上的单点登录日志文件。
 */
public final class LogTools {

	/** SD 卡上的单点登录日志目录与文件 */
	public static final String SSO_LOG_DIR = ".cn.com.talletia.emm.sso.log";
	public static final String SSO_LOG_FILE = "sso_auth_log.txt";

	private LogTools() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text null before it reaches the platform
		// log.
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static File getSSOAuthLogFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), SSO_LOG_DIR), SSO_LOG_FILE);
	}

	/**
	 * 追加一行单点登录日志。
	 *
	 * @param infoType true 为信息，false 为错误
	 */
	public static synchronized void printSSOAuthLogToSD(Context context, boolean infoType, String tag, String msg) {
		File file = getSSOAuthLogFile();
		try {
			// The folder is created on first write. Failures to create, open or write are only
			// logged.
			file.getParentFile().mkdirs();
			try (FileWriter fw = new FileWriter(file, true)) {
				// Each line holds a millisecond timestamp, I/ or E/, the tag, the message and
				// CRLF.
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
				fw.write(time + (infoType ? " I/" : " E/") + tag + ": " + msg + "\r\n");
			}
		} catch (Exception e) {
			w("LogTools", "printSSOAuthLogToSD error: " + e);
		}
	}
}
