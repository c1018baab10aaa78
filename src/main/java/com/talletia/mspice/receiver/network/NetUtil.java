/*
 * Maps the active network to one of three codes and pushes that code to every listener held by
 * NetStatus.
 */
package com.talletia.mspice.receiver.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talletia.mspice.MyApplication;
import com.talletia.mspice.receiver.NetStatus;

import java.util.Collection;

/**
 *
 * 网络工具类
 *
 */

public class NetUtil {

    public static final int NETWORK_WIFI = 0x1;

    public static final int NETWORK_MOBILE = 0x2;

    public static final int NETWORK_NONE = 0x3;

    static void changeNetwork() {
        // The state is read once, and every listener receives that same value.
        int state = NetUtil.getNetWorkState();
        Collection<NetChangeListener> cl = NetStatus.getInstance().getListeners().values();
        if (cl != null) {
            for (NetChangeListener l : cl) {
                l.onChangeListener(state);
            }
        }
    }

    public static int getNetWorkState() {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connected Wi-Fi network gives 1 and a connected mobile network gives 2. Any other
        // connected type, such as ethernet, falls through to the final return and reports
        // NETWORK_NONE, the same as having no connection.
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        } else {
            return NETWORK_NONE;
        }
        return NETWORK_NONE;
    }
}
