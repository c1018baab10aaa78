/*
 * Holds one instance that registers a HeadsetPlugReceiver with the application context for
 * wired-headset plug broadcasts and can later unregister it.
 */
package com.talletia.mspice.receiver;

import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.mspice.MyApplication;

/**
 * @Description 有线耳机插拔监听
 *
 */
public class HeadsetPlug {

    private HeadsetPlugReceiver headsetPlugReceiver;

    private HeadsetPlug() {
    }

    private static class HeadsetPlugHandle {
        /**
         * Created by the JVM on the first getInstance call, through holder-class initialisation.
         */
        private static HeadsetPlug headsetPlug = new HeadsetPlug();
    }

    public static HeadsetPlug getInstance() {
        return HeadsetPlugHandle.headsetPlug;
    }

    /**
     * 注册有线耳机连接监听广播
     */
    public void registerHeadsetPlugReceiver() {
        // Each call replaces the field, so unregisterReceiver removes only the most recently
        // registered receiver.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter connIntentFilter = new IntentFilter();
        connIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        MyApplication.getApp().registerReceiver(headsetPlugReceiver, connIntentFilter);
    }

    public void unregisterReceiver() {
        MyApplication.getApp().unregisterReceiver(headsetPlugReceiver);
    }

}
