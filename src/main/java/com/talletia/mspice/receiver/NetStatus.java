/*
 * Keeps named NetChangeListeners and registers one network watcher. On Lollipop and later that
 * watcher is a NetStatusCallback passed to requestNetwork; earlier devices get a NetStatusReceiver
 * for connectivity broadcasts. NetUtil reads the listener map through getListeners to notify each
 * listener. unregisterReceiver must follow registerNetStatusReceiver to undo whichever mechanism
 * was chosen.
 */
package com.talletia.mspice.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.talletia.mspice.MyApplication;
import com.talletia.mspice.receiver.network.NetChangeListener;
import com.talletia.mspice.receiver.network.NetStatusCallback;
import com.talletia.mspice.receiver.network.NetStatusReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 网络变换监听工具类
 *
 */

public class NetStatus {

    /**
     * Keyed by name, so adding under an existing name replaces the earlier listener.
     */
    private Map<String, NetChangeListener> listeners = new HashMap<>();

    private NetStatusReceiver netStatusReceiver;

    private ConnectivityManager.NetworkCallback networkCallback;

    private NetStatus() {
    }

    private static class NetStatusHandle {
        private static NetStatus netStatus = new NetStatus();
    }

    public static NetStatus getInstance() {
        return NetStatusHandle.netStatus;
    }

    public void addListener(String name, NetChangeListener listener) {
        listeners.put(name, listener);
    }

    /**
     * Returns the live map, not a copy. NetUtil iterates its values directly.
     */
    public Map<String, NetChangeListener> getListeners() {
        return listeners;
    }

    /**
     * 注册网络变化监听广播
     */
    public void registerNetStatusReceiver() {
        // Exactly one of the two fields is set here, and unregisterReceiver relies on that to know
        // what to undo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetStatusCallback();
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.requestNetwork(new NetworkRequest.Builder().build(),networkCallback);
        }else{
            netStatusReceiver = new NetStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            MyApplication.getApp().registerReceiver(netStatusReceiver, intentFilter);
        }

    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

    public void unregisterReceiver() {
        // Undoes whichever of the two registerNetStatusReceiver made.
        if (networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) MyApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
            // Clearing the field makes a second unregister call do nothing.
            networkCallback = null;
        } else if (netStatusReceiver != null) {
            MyApplication.getApp().unregisterReceiver(netStatusReceiver);
            netStatusReceiver = null;
        }
    }

}
