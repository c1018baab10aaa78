/*
 * Static shortcuts that return the same singletons as BlueTooth, HeadsetPlug and NetStatus
 * getInstance.
 */
package com.talletia.mspice.receiver;

/**
 * @Description 工厂类，获取各项工具类
 *
 */
public class ReceiverFactory {

    public static BlueTooth getBlueToothReceiver() {
        return BlueTooth.getInstance();
    }

    public static HeadsetPlug getHeadsetPlugReceiver() {
        return HeadsetPlug.getInstance();
    }

    public static NetStatus getNetStatusReceiver() {
        return NetStatus.getInstance();
    }
}
