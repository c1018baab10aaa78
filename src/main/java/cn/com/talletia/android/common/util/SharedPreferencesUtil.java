/*
 * Reads and writes string and int values in private preference files by file name, with overloads
 * that use the default file. Each getInstance call creates a new wrapper. Writes use commit, so
 * the returned boolean tells whether the value was stored.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具；不带文件名的方法使用默认文件。
 */
public class SharedPreferencesUtil {

	/** 默认文件名 */
	public static final String DEFAULT_FILE_NAME = "talletia_common_sp";

	private final Context context;

	private SharedPreferencesUtil(Context context) {
		// Keeps the application context when there is one, so a wrapper created from an activity
		// does not hold on to that activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	private SharedPreferences sp(String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String fileName, String key, String defValue) {
		return sp(fileName).getString(key, defValue);
	}

	public String getString(String key, String defValue) {
		return getString(DEFAULT_FILE_NAME, key, defValue);
	}

	public int getInt(String fileName, String key, int defValue) {
		return sp(fileName).getInt(key, defValue);
	}

	public boolean addOrModify(String fileName, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the write finishes. It
		// returns false if the value could not be stored.
		return sp(fileName).edit().putString(key, value).commit();
	}

	public boolean addOrModify(String key, String value) {
		return addOrModify(DEFAULT_FILE_NAME, key, value);
	}

	public boolean addOrModifyInt(String fileName, String key, int value) {
		return sp(fileName).edit().putInt(key, value).commit();
	}

	/**
	 * 供其他应用读取的配置。MODE_WORLD_READABLE 自 Android 7 起会抛出 SecurityException，
	 * 因此与 addOrModify 写入同一私有文件。
	 */
	public boolean addOrModifyAllowOtherAppRead(String fileName, String key, String value) {
		// Writes to the same private file as addOrModify, which uses MODE_PRIVATE.
		return addOrModify(fileName, key, value);
	}
}
