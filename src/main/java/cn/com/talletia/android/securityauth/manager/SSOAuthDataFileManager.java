/*
 * Stores the SSO auth data as one UTF-8 JSON file on external storage. It is read with Gson and
 * written with JsonUtil. Read, save and delete on that file all hold the same static lock, so
 * calls from any instance in this process run one at a time. deleteFile is a general recursive
 * delete of any file or directory and takes no lock.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 单点登录认证数据文件：SD 卡 .cn.com.talletia.emm.sso.data 目录下，各接入应用共用。
 */
public class SSOAuthDataFileManager {

	private static final String TAG = SSOAuthDataFileManager.class.getSimpleName();

	public static final String SSO_DATA_DIR = ".cn.com.talletia.emm.sso.data";
	private static final String SSO_DATA_FILE = "sso_auth_data.json";
	/**
	 * Static, so every instance shares it. A Java object lock covers only this process.
	 */
	private static final Object LOCK = new Object();

	private final Context context;

	public SSOAuthDataFileManager(Context context) {
		this.context = context;
	}

	private File dataFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), SSO_DATA_DIR), SSO_DATA_FILE);
	}

	/** 认证数据，没有或无法读取时为 null */
	public SSOAuthResultData readAuthDataFromFile() {
		synchronized (LOCK) {
			File file = dataFile();
			// A missing file, or a directory at that path, gives null rather than an exception.
			if (!file.isFile()) {
				return null;
			}
			try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				return new Gson().fromJson(r, SSOAuthResultData.class);
			} catch (Exception e) {
				Log.w(TAG, "readAuthDataFromFile error", e);
				return null;
			}
		}
	}

	public boolean saveAuthDataToFile(SSOAuthResultData data) {
		synchronized (LOCK) {
			File file = dataFile();
			// The result of mkdirs is ignored. If the directory cannot be made, opening the file
			// fails below and false is returned.
			file.getParentFile().mkdirs();
			try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				w.write(JsonUtil.toJson(data));
				return true;
			} catch (Exception e) {
				Log.w(TAG, "saveAuthDataToFile error", e);
				return false;
			}
		}
	}

	public boolean deleteAuthDataFile() {
		synchronized (LOCK) {
			File file = dataFile();
			// Returns true when the file is already gone, so deleting twice is not an error.
			return !file.exists() || file.delete();
		}
	}

	/** 删除文件或目录（含其内容） */
	public boolean deleteFile(File file) {
		// listFiles gives null for a plain file, so only directories recurse. Children go first
		// because File.delete fails on a non-empty directory. Their results are not checked; the
		// final exists test reports the outcome.
		File[] children = file.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFile(c);
			}
		}
		return !file.exists() || file.delete();
	}
}
