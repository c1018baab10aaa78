/*
 * Holds update-server settings in static fields shared by every instance: an HTTPS flag, a
 * configured IPPort, an inner/outer network flag and a string config map. Static setters such as
 * configIpPort and configToInnerNet fill this state. The instance methods getIp and getPort then
 * pick the host and port: in the test environment they use the configured IPPort or a fixed port,
 * and otherwise they ask the SSO manager, falling back to fixed defaults. In the test environment
 * configIpPort must run before getIp, because getServerIPPort returns null when no IPPort is set.
 */
package cn.com.talletia.android.appupdate.config;

import android.content.Context;

import cn.com.talletia.android.appupdate.AppUpdateManager;
import cn.com.talletia.android.common.http.IPPort;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;

import java.util.Map;

/**
 * Description 自定义配置类
 */
public class UpdateServerConfig {
	private static final String TAG = UpdateServerConfig.class.getSimpleName();

	/** sso jar api
	 * */
	private static SSOAuthManager ssoAuthManager;
	
	// 服务端是否采用HTTPS
	private static boolean serverHttpsFlag = false;

	// 服务器访问的ip、端口
	protected static IPPort serverIPPort;
	// 内外网标识
	protected static boolean isInnerNet = false;
	// 配置信息map
	protected static Map<String, String> configMap = null;

	public UpdateServerConfig(Context context) {
		// The manager field is static, so each new instance replaces the one used by all
		// instances.
		this.ssoAuthManager = new SSOAuthManager(context);
	}

	/**
	 * <p>
	 * 功能描述：获取配置
	 * </p>
	 * 
	 * @param configKey
	 * @return
	 */
	public static String getConfig(String configKey) {
		// When StringUtil.isEmptyObj judges the map empty, null is returned without a lookup, and
		// a missing key also yields null.
		return StringUtil.isEmptyObj(configMap) ? null : configMap
				.get(configKey);
	}

	/**
	 * <p>
	 * 功能描述：设置是否内网
	 * </p>
	 * 
	 * @param isInnerNet
	 */
	public static void configConnectionType(boolean isInnerNet) {
		setInnerNet(isInnerNet);
	}

	/**
	 * <p>
	 * 功能描述：设置为内网策略
	 * </p>
	 */
	public static void configToInnerNet() {
		setInnerNet(true);
	}

	/**
	 * <p>
	 * 功能描述：设置为外网策略
	 * </p>
	 */
	public static void configToOuterNet() {
		setInnerNet(false);
	}

	/**
	 * <p>
	 * 功能描述：设置ip端口
	 * </p>
	 * 
	 * @param serverHttpsFlag
	 */
	public static void configIpPort(boolean serverHttpsFlag,
			IPPort authIPPort) {
		setServerHttpsFlag(serverHttpsFlag);
		setServerIPPort(authIPPort);
	}

	/**
	 * <p>
	 * 功能描述：获取ip
	 * </p>
	 * 
	 * @return
	 */
	public String getIp() {
		String _tempCurrentUrl = "mdm.example";
		if (AppUpdateManager.IS_TEST_ENVIRONMENT) {
			// Reads the configured IPPort with the current inner/outer flag, and throws if
			// configIpPort was never called, since getServerIPPort then returns null.
			_tempCurrentUrl = getServerIPPort().getIp(isInnerNet);
		}else{
			// Failures in the SSO lookup, including a null result reaching equals, are caught and
			// logged so the default host is kept.
			try {
				String _ssoCurrentUrl = this.ssoAuthManager
						.getAppCenterCurrentDomainUrl();
				// An empty SSO result keeps the default, so only a non-empty domain replaces it.
				if (!_ssoCurrentUrl.equals("")) {
					_tempCurrentUrl = _ssoCurrentUrl;
				}
			} catch (Exception e) {
				Log.i(TAG, "app update get url from ssoAuthManager error");
				e.printStackTrace();
			}
			Log.i(TAG, "app update url = " + _tempCurrentUrl);
		}
		return _tempCurrentUrl;
	}

	/**
	 * <p>
	 * 功能描述：获取port
	 * </p>
	 * 
	 * @return
	 */
	public String getPort() {
		String _tempCurrentPort = "80";
		if (AppUpdateManager.IS_TEST_ENVIRONMENT) {
			// Test builds always use this fixed port, whatever IPPort is configured.
			_tempCurrentPort = "8888";
		}else{
			try {
				String _ssoCurrentPort = this.ssoAuthManager
						.getAppCenterCurrentDomainPort();
				// As in getIp, an empty SSO port keeps "80": for example "" returns "80" and
				// "8443" returns "8443".
				if (!_ssoCurrentPort.equals("")) {
					_tempCurrentPort = _ssoCurrentPort;
				}
			} catch (Exception e) {
				Log.i(TAG, "app update get port from ssoAuthManager error");
				e.printStackTrace();
			}
			Log.i(TAG, "app update port = " + _tempCurrentPort);
		}
		return _tempCurrentPort;
	}

	/**
	 * <p>
	 * 功能描述：获取服务器的IP与端口
	 * </p>
	 * 
	 * @return
	 */
	public static IPPort getServerIPPort() {
		// Returns null with a warning rather than throwing, so callers must check the result.
		if (serverIPPort == null) {
			Log.w(TAG, "please configIpPort");
			return null;
		}
		return serverIPPort;
	}

	/**
	 * <p>
	 * 功能描述：获取是否内网
	 * </p>
	 * 
	 * @return
	 */
	public static boolean isInnerNet() {
		return isInnerNet;
	}

	/**
	 * <p>
	 * 功能描述：设置是否内网
	 * </p>
	 */
	public static void setInnerNet(boolean isInnerNet) {
		UpdateServerConfig.isInnerNet = isInnerNet;
	}

	/**
	 * <p>
	 * 功能描述：获取https标识
	 * </p>
	 * 
	 * @return
	 */
	public static boolean getServerHttpsFlag() {
		return serverHttpsFlag;
	}

	/**
	 * <p>
	 * 功能描述：设置服务器https
	 * </p>
	 * 
	 * @param serverHttpsFlag
	 */
	public static void setServerHttpsFlag(boolean serverHttpsFlag) {
		UpdateServerConfig.serverHttpsFlag = serverHttpsFlag;
	}

	/**
	 * <p>
	 * 功能描述：设置服务器访问的ip、端口
	 * </p>
	 */
	public static void setServerIPPort(IPPort serverIPPort) {
		UpdateServerConfig.serverIPPort = serverIPPort;
	}

	/**
	 * <p>
	 * 功能描述：获取配置map
	 * </p>
	 * 
	 * @return
	 */
	public static Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * <p>
	 * 功能描述： 设置配置map
	 * </p>
	 * 
	 * @param configMap
	 */
	public static void setConfigMap(Map<String, String> configMap) {
		UpdateServerConfig.configMap = configMap;
	}

}
