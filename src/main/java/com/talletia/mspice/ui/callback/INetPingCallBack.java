/*
 * Delivers a ping result to the listener as a PingBean.
 */
package com.talletia.mspice.ui.callback;

import com.talletia.mspice.runtime.ping.PingBean;

public interface INetPingCallBack
{
    public void onPing(PingBean pingBean);
}
