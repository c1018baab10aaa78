/*
 * Reports whether the active network is connected and names its type. It reads the active network
 * from the connectivity service and treats any lookup failure as no network.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public final class NetworkUtil {

	public static final String NET_WIFI = "wifi";
	public static final String NET_MOBILE = "mobile";
	public static final String NET_NONE = "none";

	private NetworkUtil() {
	}

	/**
	 * Returns null when the service is missing or the call throws, so callers need only a null
	 * check.
	 */
	private static NetworkInfo activeInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前网络类型：wifi、mobile、其他类型名或 none */
	public static String getNetStateStr(Context context) {
		NetworkInfo info = activeInfo(context);
		// A network that exists but is not connected also counts as none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NET_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NET_MOBILE;
			default:
				// Other types use the platform's type name in lower case, so a name "Ethernet"
				// would become "ethernet"; a null name gives none.
				return info.getTypeName() == null ? NET_NONE : info.getTypeName().toLowerCase();
		}
	}
}
