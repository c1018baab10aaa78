/*
 * Gathers device identifiers from the Wi-Fi and telephony services and falls back to fixed
 * defaults when a value is missing. The constructor reads WifiInfo once, so getIpAddr and
 * getMacAddr report the connection as it was at construction. getIMEI takes the device id, or
 * ANDROID_ID when that is empty, and reshapes it through make2LikeWifi into six colon-separated
 * pairs.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

public class WifiInfoAction {
    public static final String TAG = WifiInfoAction.class.getSimpleName();
    public static final String DEFAULT_IP = "192.168.0.1";
    public static final String DEFAULT_MAC = "FF:FF:FF:FF:FF:FF";

    private WifiInfo wifiInfo;

    public WifiInfoAction() {
        AndrManagerFactory fac = new AndrManagerFactory();
        WifiManager wifi = fac.getWifiManager();
        // A single snapshot; a later change of network is not seen by this instance.
        wifiInfo = wifi.getConnectionInfo();
    }

    /**
     * 将字符串格式化为类似wifi mac地址的形式 xx:xx:xx:xx:xx:xx
     */
    public static String make2LikeWifi(String mac) {
        String wifiMac = "";
        String str = mac;
        String curStr;
        if (str != null) {
            // Runs while at least two characters remain or fewer than six groups are built. "abc"
            // gives "ab", then "cf", then four "ff" groups, which makes "ab:cf:ff:ff:ff:ff". Pairs
            // after the sixth are consumed but not appended, and null input returns "".
            for (int i = 0; str.length() >= 2 || i < 6; i++) {
                if (str.length() >= 2) {
                    curStr = str.substring(0, 2);
                    str = str.substring(2);
                } else if (str.length() == 1) {
                    curStr = str + "f";
                    str = "";
                } else {
                    curStr = "ff";
                    str = "";
                }
                if (i < 5) {
                    wifiMac = wifiMac + curStr + ":";
                } else if (i == 5) {
                    wifiMac = wifiMac + curStr;
                }
            }
        }

        return wifiMac;
    }

    /**
     * 获得网络设备识别码
     * 
     * @return IMEI
     */
    public String getIMEI() {
        String IMEI = "";
        TelephonyManager telephonyManager = (TelephonyManager) SingletonContext
                .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = telephonyManager.getDeviceId();
        // ANDROID_ID replaces the device id only when it is null or empty.
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = Settings.Secure.getString(SingletonContext.getInstance()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        IMEI = make2LikeWifi(IMEI);
        return IMEI;
    }

    public String getIpAddr() {
        String ip = null;

        try {
            int ipAdress = wifiInfo.getIpAddress();
            // An address of 0 means none is assigned, so DEFAULT_IP is used; otherwise the int is
            // formatted as dotted decimal.
            if (0 != ipAdress) {
                ip = Formatter.formatIpAddress(ipAdress);
            } else {
                ip = DEFAULT_IP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null if reading or formatting the address threw.
        return ip;
    }

    public String getMacAddr() {
        String macAddr = wifiInfo.getMacAddress();
        // A null or empty MAC is replaced by DEFAULT_MAC.
        if (!StringAction.isAvailable(macAddr)) {
            macAddr = DEFAULT_MAC;
        }
        return macAddr;
    }
}
