/*
 * Static record of the last wired-headset and Bluetooth headset states, written by the receivers
 * and read through static getters.
 */
package com.talletia.mspice.receiver;

import android.bluetooth.BluetoothHeadset;

/**
 * @Description 记录耳机、蓝牙设备的连接状态
 *
 */
public class DeviceStatus {

    private static int headsetStatus;

    private static int blueToothStatus;

    public static int getBlueToothStatus() {
        return blueToothStatus;
    }

    public static int getHeadsetStatus() {
        return headsetStatus;
    }

    public static boolean isTransferAudio() {
        // True only when the wired state is 0 (unplugged, or never set, since static ints start at
        // 0) and Bluetooth is not connected.
        return headsetStatus == 0 && blueToothStatus != BluetoothHeadset.STATE_CONNECTED;
    }

    public static void setBlueToothStatus(int blueToothConnectStatus) {
        DeviceStatus.blueToothStatus = blueToothConnectStatus;
    }

    public static void setHeadsetStatus(int headsetStatus) {
        DeviceStatus.headsetStatus = headsetStatus;
    }
}
