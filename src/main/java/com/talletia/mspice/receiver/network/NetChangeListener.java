/*
 * Implementations receive NetUtil's NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE code on each
 * change.
 */
package com.talletia.mspice.receiver.network;

/**
 *
 * 网络变换监听接口，用于通知网络变化
 *
 */
public interface NetChangeListener {
    void onChangeListener(int netState);
}
