/*
 * Immutable recording parameters that are set once in the constructor and only read afterwards;
 * getFormat ignores them and always reports PCM, the enum's only value.
 */
package com.talletia.mspice.audio;

/**
 * 录音配置：采样率、声道和编码，由 Spice 会话给出
 */
public class RecordConfig {

    /**
     * 录音数据格式；发送给 Spice 的是原始 PCM
     */
    public enum RecordFormat {
        PCM
    }

    private final int sampleRate;
    private final int channelConfig;
    private final int encoding;

    public RecordConfig(int sampleRate, int channelConfig, int encoding) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getEncoding() {
        return encoding;
    }

    public RecordFormat getFormat() {
        return RecordFormat.PCM;
    }
}
