/*
 * Produces a device identifier: the system ANDROID_ID when it can be read, otherwise a random id
 * that is stored once in shared preferences and reused on later calls.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识工具。
 */
public class DeviceUtil {

	private static final String SP_FILE = "talletia_device";
	private static final String KEY_UDID = "udid";

	private final Context context;

	public DeviceUtil(Context context) {
		this.context = context;
	}

	/**
	 * 设备唯一标识：ANDROID_ID；取不到时生成一个 UUID 并保存，之后一直返回它。
	 */
	public String getDeviceUniqueId(Context ctx) {
		// A null argument falls back to the context given at construction.
		Context c = ctx != null ? ctx : context;
		String id = null;
		try {
			id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (StringUtil.isNotEmpty(id)) {
			return id;
		}
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(c);
		id = sp.getString(SP_FILE, KEY_UDID, null);
		if (StringUtil.isEmpty(id)) {
			// The dashes are removed, which leaves 32 hex characters. The id is written before it
			// is returned, so the next call reads back the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.addOrModify(SP_FILE, KEY_UDID, id);
		}
		return id;
	}
}
