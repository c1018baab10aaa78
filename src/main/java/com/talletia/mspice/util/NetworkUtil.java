/*
 * Static network helpers: checking dotted IPv4 strings and domain names, reading the device's IPv4
 * address, resolving a host, and querying the active network through ConnectivityManager. Address
 * lookups report failure as an empty string.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtil {

	public static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * Accepts only digits, dots and spaces, with exactly three dots and none at either end; null
	 * or empty input gives false. StringTokenizer skips empty fields, so "1..2.3" fails the
	 * four-token check. Spaces are stripped from each field before parsing.
	 */
	public static boolean IsIpAddressValidOrEmpty(String ipAddress) {
		if (TextUtils.isEmpty(ipAddress)) {
			return false;
		}
		String trim = ipAddress.trim();
		char[] ipCharArray = trim.toCharArray();
		int i = 0;
		int point = 0;
		while (i < ipCharArray.length) {
			if (!Character.isDigit(ipCharArray[i]) && ipCharArray[i] != '.' && ipCharArray[i] != ' ') {
				return false;
			} else {
				if (ipCharArray[i] == '.') {
					point++;
				}
			}
			i++;
		}
		if (point != 3 || trim.startsWith(".") || trim.endsWith(".")) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(trim, ".");
		if (st.countTokens() != 4) {
			return false;
		} else {
			try {
				int field1 = Integer.parseInt(st.nextToken().replace(" ", "").trim());
				int field2 = Integer.parseInt(st.nextToken().replace(" ", "").trim());
				int field3 = Integer.parseInt(st.nextToken().replace(" ", "").trim());
				int field4 = Integer.parseInt(st.nextToken().replace(" ", "").trim());

				if (field1 <= 0 || field1 == 127 || field1 >= 224 || field2 < 0 || field2 > 255 || field3 < 0 || field3 > 255 || field4 <= 0
						|| field4 > 255) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public static boolean checkIPStr(String ipStr) {
		if (ipStr.length() <= 6) {
			return false;
		} else if (!ipStr.contains(".")) {
			return false;
		} else {
			return IsIpAddressValidOrEmpty(ipStr);
		}
	}

	public static final int NETWORK_TYPE_NONE = -1;

	public static String getIPAddress(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			return "";
		}
		// On mobile data this returns the first non-loopback IPv4 address of any interface, not
		// necessarily the mobile one. Other network types give an empty string.
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface networkInterface = en.nextElement();
					for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements();) {
						InetAddress inetAddress = inetAddresses.nextElement();
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// 得到IPV4地址
			return intIP2StringIP(wifiInfo.getIpAddress());
		}
		return "";
	}

	public static String getInetAddress(String host) {
		String address = "";
		try {
			// Blocking name lookup, so call it off the main thread; an unknown host gives an empty
			// string.
			address = InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * 获取设备IP
	 */
	public static String getLocalIP() {
		// Any exception is swallowed and an empty string returned, as when no non-loopback IPv4
		// address exists.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements();) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (inetAddress != null && inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						if (inetAddress.getHostAddress().indexOf(":") == -1) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 网络状态
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) SingletonContext.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns a ConnectivityManager type constant, or NETWORK_TYPE_NONE when there is no
		// active network or it is unavailable.
		if (ni != null && ni.isAvailable()) {
			return ni.getType();
		}
		return NETWORK_TYPE_NONE;
	}

	public static boolean ifMobileActive() {
		return getNetworkType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 网络状态
	 */
	public static boolean ifNetworkActive() {
		ConnectivityManager cm = (ConnectivityManager) SingletonContext.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Any active NetworkInfo counts, even one not yet connected.
		if (ni != null) {
			return true;
		} else {
			return false;
		}
	}

	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 验证域名是否有效
	 * 
	 * @param domain
	 *            域名
	 */
	public static boolean validateDomain(String domain) {
		// Needs at least two dot-separated labels, each starting with a letter or digit and 1 to
		// 63 characters long, with an optional trailing dot: "example.com" matches, "localhost"
		// does not.
		Pattern p = Pattern.compile("^([0-9a-zA-Z][0-9a-zA-Z-]{0,62}\\.)+([0-9a-zA-Z][0-9a-zA-Z-]{0,62})\\.?$");
		Matcher matcher = p.matcher(domain);
		return matcher.matches();
	}

}
