package com.talletia.mspice.audio;

import android.media.AudioFormat;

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
    private final RecordFormat format;

    public RecordConfig(int sampleRate, int channelConfig, int encoding) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
        this.format = RecordFormat.PCM;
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
        return format;
    }

    @Override
    public String toString() {
        return String.format("录制格式： %s,采样率：%sHz,位宽：%s bit,声道数：%s", format, sampleRate,
                encoding == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8,
                channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
    }
}
