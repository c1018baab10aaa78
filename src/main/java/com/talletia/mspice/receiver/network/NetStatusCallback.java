/*
 * Forwards every network gained, lost or unavailable event to NetUtil.changeNetwork, which
 * recomputes the active network type and notifies all listeners. The Network argument is not used.
 */
package com.talletia.mspice.receiver.network;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 网络变化回调
 */
public class NetStatusCallback extends ConnectivityManager.NetworkCallback{

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        NetUtil.changeNetwork();
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        NetUtil.changeNetwork();
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        NetUtil.changeNetwork();
    }
}
