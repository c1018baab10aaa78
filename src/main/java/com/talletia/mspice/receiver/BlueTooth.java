/*
 * Holds one instance that registers a BlueToothReceiver with the application context for headset
 * connection-state broadcasts and can later unregister it.
 */
package com.talletia.mspice.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.IntentFilter;

import com.talletia.mspice.MyApplication;

/**
 * @Description 多媒体转发工具类
 *
 */
public class BlueTooth {

    private BlueToothReceiver blueToothReceiver;

    private BlueTooth() {
    }

    private static class  BlueToothHandle{
        /**
         * The JVM creates this only when getInstance first touches the holder class, giving one
         * instance without locking.
         */
        private static BlueTooth blueTooth = new BlueTooth();
    }

    public static BlueTooth getInstance() {
        return BlueToothHandle.blueTooth;
    }

    /**
     * 注册蓝牙连接监听广播
     */
    public void registerBlueToothReceiver() {
        // Each call replaces the field, so unregisterReceiver removes only the receiver from the
        // latest registration.
        blueToothReceiver = new BlueToothReceiver();
        IntentFilter connIntentFilter = new IntentFilter();
        connIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        MyApplication.getApp().registerReceiver(blueToothReceiver, connIntentFilter);
    }

    public void unregisterReceiver() {
        MyApplication.getApp().unregisterReceiver(blueToothReceiver);
    }

}
