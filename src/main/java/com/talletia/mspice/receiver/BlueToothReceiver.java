/*
 * Reacts to headset connection-state broadcasts. On connect it schedules opening the Bluetooth SCO
 * channel five seconds later and passes false to the SPICE communicator. On disconnect it closes
 * SCO at once and passes true. The state from every broadcast, including unrecognised ones, is
 * stored in DeviceStatus.
 */
package com.talletia.mspice.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.audio.BluetoothUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * 蓝牙连接广播监听类
 *  蓝牙连接后延时开启蓝牙声道
 *
 */
class BlueToothReceiver extends BroadcastReceiver {

    private int currentStatus;
    private ScheduledExecutorService mScheduledExecutorService;

    private ScheduledFuture<?> future = null;

    public BlueToothReceiver() {
        // One worker thread runs the delayed SCO task. Because core threads may time out, the
        // thread exits after 5 s idle, so nothing lingers between connections.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(5000, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        mScheduledExecutorService = executor;
    }

    private void startBluetooth() {
        if(future != null){
            // cancel(false) does not interrupt a task already running. A second connect within the
            // 5 s delay restarts the wait, so SCO opens once, 5 s after the latest connect.
            future.cancel(false);
        }
        future = mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // 打开蓝牙声道，
                if (BluetoothUtil.getInstance(MyApplication.getApp()) != null){
                    BluetoothUtil.getInstance(MyApplication.getApp()).openSco();
                }

            }
        }, 5000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1. That matches neither branch, yet it is still written to
        // DeviceStatus below.
        currentStatus = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        if (BluetoothHeadset.STATE_CONNECTED == currentStatus) {
            // 连接蓝牙
            startBluetooth();
            SpiceCommunicator communicator = SpiceCommunicator.getSpiceInstance();
            if (communicator != null)
                communicator.setExternalAudioDevicesState(false);

        } else if (BluetoothHeadset.STATE_DISCONNECTED == currentStatus) {
            // 断开蓝牙
            if (BluetoothUtil.getInstance(MyApplication.getApp()) != null){
                BluetoothUtil.getInstance(MyApplication.getApp()).closeSco();
            }
            SpiceCommunicator communicator = SpiceCommunicator.getSpiceInstance();
            if (communicator != null)
                communicator.setExternalAudioDevicesState(true);
        }
        DeviceStatus.setBlueToothStatus(currentStatus);
        int previousStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, Integer.MIN_VALUE);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }

}
