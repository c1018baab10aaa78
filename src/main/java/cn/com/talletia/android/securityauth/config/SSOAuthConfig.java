/*
 * Static settings for the single-sign-on flow, with built-in defaults that config overwrites from
 * the xml map key by key. The auth and MDM server addresses are replaced only when their IP key is
 * present. Other classes read the values through static getters, so config must run before them
 * for the xml values to apply. The inner-network flag is never read from xml and changes only
 * through setInnerNet.
 */
package cn.com.talletia.android.securityauth.config;

import android.content.Context;

import cn.com.talletia.android.common.http.IPPort;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.util.Map;

/**
 * 单点登录配置，取自 xml/map_sso_config：
 * sso_moa_package_name、sso_moa_launcher_activity_name、sso_device_unreg_url、
 * sso_auth_server_https_flag、sso_auth_server_ip_{outer,inner}、sso_auth_server_port_{outer,inner}、
 * mdm_server_https_flag、mdm_server_ip、mdm_server_port。
 */
public final class SSOAuthConfig {

	private static final String TAG = SSOAuthConfig.class.getSimpleName();

	private static String moaPackageName = "com.talletia.softda";
	private static String moaLauncherActvityName = "com.talletia.softda.sso.SSOLoginActivity";
	private static String deviceUnregUrl;
	private static boolean authServerHttpsFlag = true;
	private static IPPort authServerIPPort;
	private static boolean innerNet = false;

	private SSOAuthConfig() {
	}

	/** 读取配置 xml；未给出的项保持原值 */
	public static void config(Context context, String appId, int configXmlResId, ResourceUtil resourceUtil) {
		Map<String, String> map = resourceUtil.getResourceHashMap(configXmlResId);
		// A missing or unreadable resource leaves every default in place.
		if (StringUtil.isEmptyObj(map)) {
			Log.w(TAG, "config map is empty, appId = " + appId);
			return;
		}
		moaPackageName = get(map, "sso_moa_package_name", moaPackageName);
		moaLauncherActvityName = get(map, "sso_moa_launcher_activity_name", moaLauncherActvityName);
		deviceUnregUrl = get(map, "sso_device_unreg_url", deviceUnregUrl);
		// Only the text true, in any case, gives true. Any other non-empty value turns the flag
		// off, while an absent or empty key keeps the current value.
		authServerHttpsFlag = Boolean.parseBoolean(get(map, "sso_auth_server_https_flag", String.valueOf(authServerHttpsFlag)));
		if (StringUtil.isNotEmpty(map.get("sso_auth_server_ip_outer"))) {
			// The inner IP and port fall back to the outer ones: with only the outer IP and port
			// set, all four take the outer values.
			authServerIPPort = new IPPort(map.get("sso_auth_server_ip_outer"),
					get(map, "sso_auth_server_ip_inner", map.get("sso_auth_server_ip_outer")),
					map.get("sso_auth_server_port_outer"),
					get(map, "sso_auth_server_port_inner", map.get("sso_auth_server_port_outer")));
		}
		if (StringUtil.isNotEmpty(map.get("mdm_server_ip"))) {
			// A missing https flag parses as false, so the MDM server then uses plain HTTP.
			MDMIPPortConfig.configIpPort(Boolean.parseBoolean(map.get("mdm_server_https_flag")),
					map.get("mdm_server_ip"), map.get("mdm_server_port"));
		}
		Log.i(TAG, "config done, appId = " + appId + ", moa = " + moaPackageName);
	}

	private static String get(Map<String, String> map, String key, String def) {
		String v = map.get(key);
		// An empty string counts as absent and returns the default.
		return StringUtil.isEmpty(v) ? def : v;
	}

	public static boolean getAuthServerHttpsFlag() {
		return authServerHttpsFlag;
	}

	/** 认证服务器地址，未配置时为 null */
	public static IPPort getAuthServerIPPort() {
		return authServerIPPort;
	}

	public static boolean isInnerNet() {
		return innerNet;
	}

	public static void setInnerNet(boolean isInnerNet) {
		innerNet = isInnerNet;
	}

	public static String getMoaPackageName() {
		return moaPackageName;
	}

	public static void setMoaPackageName(String packageName) {
		moaPackageName = packageName;
	}

	public static String getMoaLauncherActvityName() {
		return moaLauncherActvityName;
	}

	/** 保存首次运行标志、手势锁开关等的 SharedPreferences 文件名 */
	public static String getSsoShareFileName() {
		return "sso_share_data";
	}

	/** 认证数据中过期时间的格式 */
	public static String getAuthDataDateFormart() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	/** 注销设备的网页地址 */
	public static String getDeviceUnregUrl() {
		return deviceUnregUrl;
	}
}
