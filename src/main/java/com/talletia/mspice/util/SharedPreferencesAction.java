package com.talletia.mspice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference store of the app. Several instances may name the same store: every read
 * goes to the store itself, nothing is cached here, so each sees what the others wrote.
 */
public class SharedPreferencesAction {

	private static final String TAG = SharedPreferencesAction.class.getSimpleName();

	private final String preferenceName;

	public SharedPreferencesAction(String preferenceName) {
		this.preferenceName = preferenceName;
	}

	private SharedPreferences getPreferences() {
		return SingletonContext.getInstance().getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	public String getStringValue(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public int getIntValue(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	/** The value is seen by every reader at once; commitPreference writes it to disk. */
	public void setKeyByString(String key, String value) {
		getEditor().putString(key, value).apply();
	}

	public void setKeyByBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value).apply();
	}

	public void setKeyByInt(String key, int value) {
		getEditor().putInt(key, value).apply();
	}

	public boolean commitPreference() {
		boolean ok = getEditor().commit();
		Logcat.d(TAG, "commitPreference " + preferenceName + ": " + ok);
		return ok;
	}
}
