/*
 * Holds the outcome of one parsed ping run: whether a delay figure was found, the average delay,
 * and the packet loss as a whole percent. PingReceiver fills it and the invoker returns it as the
 * result.
 */
package com.talletia.mspice.runtime.ping;

public class PingBean {
    public static final String TAG = PingBean.class.getSimpleName();
    /**
     * 是否有时间量
     */
    private boolean containDelayTime;
    // 时延
    private double delayTime;
    // 丢包率
    private int lossPacket;


    public boolean isContainDelayTime() {
        return containDelayTime;
    }

    public void setContainDelayTime(boolean containDelayTime) {
        this.containDelayTime = containDelayTime;
    }

    /**
     * Stays 0 when containDelayTime is false, so check that flag before treating 0 as a measured
     * delay.
     */
    public double getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(double delayTime) {
        this.delayTime = delayTime;
    }

    public int getLossPacket() {
        return lossPacket;
    }

    public void setLossPacket(int lossPacket) {
        this.lossPacket = lossPacket;
    }

    @Override
    public String toString() {
        return TAG + "{containDelayTime = " + containDelayTime + ",delayTime = " + delayTime + ",lossPacket = " +lossPacket+ "}";
    }
}
