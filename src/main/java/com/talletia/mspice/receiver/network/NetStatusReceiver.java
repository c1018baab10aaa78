/*
 * Responds to connectivity broadcasts by asking NetUtil to recheck the network; the action test
 * ignores any other broadcast sent to this receiver.
 */
package com.talletia.mspice.receiver.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播（API 21 以下）
 */
public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetUtil.changeNetwork();
        }
    }
}
