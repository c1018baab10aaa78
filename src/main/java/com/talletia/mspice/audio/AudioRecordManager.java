/*
 * Captures microphone PCM on a worker thread and streams each chunk it reads to the Spice
 * connection, with one process-wide instance holding the session state. start() stores the config,
 * builds a temp file path, creates the AudioRecordThread and sets state to RECORDING before
 * starting it. The thread reads while state stays RECORDING. stop() changes state so the loop
 * ends, and the worker then stops and releases the AudioRecord and sets IDLE itself, which is what
 * lets the next start() through. state is volatile because callers and the worker both write it.
 */
package com.talletia.mspice.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.util.Logcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioRecordManager {
    private static final String TAG = AudioRecordManager.class.getSimpleName();
    /**
     * Multiplier on the minimum buffer size, so with 1 each read buffer is exactly the size
     * AudioRecord reports as its minimum.
     */
    private static final int RECORD_AUDIO_BUFFER_TIMES = 1; //音频缓冲池大小倍数
    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile AudioRecordManager instance = null;
    //当前录音配置
    private RecordConfig currentConfig;
    //当前录音状态
    private volatile RecordState state = RecordState.IDLE;
    //PCM缓存文件
    private File tmpFile = null;
    //最终的录音文件
    private File resultFile = null;
    private List<File> files = new ArrayList<>();

    //java单例
    public static AudioRecordManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager();
                }
            }
        }
        return instance;
    }

    /*-------录音对象-------*/
    private AudioRecordThread audioRecordThread;
    /**
     * Owns one AudioRecord for one session and reads currentConfig in its constructor, so it may
     * only be built after start() has set a config.
     */
    private class AudioRecordThread extends Thread {
        private AudioRecord audioRecord;
        private int bufferSize;

        AudioRecordThread() {
            // For example, a reported minimum of 1280 bytes times a multiplier of 1 gives a
            // 1280-byte buffer, used both for the AudioRecord and for each read.
            bufferSize = AudioRecord.getMinBufferSize(currentConfig.getSampleRate(),
                    currentConfig.getChannelConfig(),
                    currentConfig.getEncoding()) * RECORD_AUDIO_BUFFER_TIMES;
            Logcat.i(TAG, "AudioRecord.getMinBufferSize:" + bufferSize + " getSampleRate:" + currentConfig.getSampleRate()+"  getChannelConfig:"+currentConfig.getChannelConfig()+"  getEncoding:"+currentConfig.getEncoding()+" RECORD_AUDIO_BUFFER_TIMES:"+RECORD_AUDIO_BUFFER_TIMES);

            //创建录音对象
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, currentConfig.getSampleRate(),
                    currentConfig.getChannelConfig(), currentConfig.getEncoding(), bufferSize);
            Logcat.i(TAG, "AudioRecord");
        }

        @Override
        public void run() {
            super.run();

            Logcat.i(TAG, "开始录制");

            FileOutputStream os = null;
            try {
                // Opens tmpFile, creating or truncating it; the stream is closed in the finally
                // block whatever happens in the loop.
                os = new FileOutputStream(tmpFile);

                //开始录音
                audioRecord.startRecording();
                byte[] byteBuffer = new byte[bufferSize];

                //循环读取数据，发送给Spice
                while (state == RecordState.RECORDING) {
                    // Each pass sends the bytes that the read returned. When there is no Spice
                    // instance, the chunk is dropped.
                    int readSize = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                    // A negative result is an AudioRecord error code and zero means no data, so
                    // both are skipped; only the first readSize bytes of the buffer are sent.
                    if(readSize > 0 && SpiceCommunicator.getSpiceInstance()!=null){
                        SpiceCommunicator.getSpiceInstance().SpiceSendAudioRecordDate(byteBuffer, readSize);
                    }


                }
                //录制音频结束，停止录制，
                audioRecord.stop();
            } catch (Exception e) {
                // Any exception, including one from startRecording or read, ends the loop here and
                // still reaches the cleanup in finally.
                Logcat.i(TAG, e.getMessage());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Logcat.i(TAG, e.getMessage());
                    }
                }
                // Release runs on every path, so the microphone is freed even after a failure;
                // this AudioRecord cannot be used again after it.
                audioRecord.release();
            }

            // IDLE is set only after release, so start() keeps rejecting new sessions until the
            // microphone has been freed.
            state = RecordState.IDLE;
            Logcat.i(TAG, "录音结束");
        }
    }


    /**
     * 开始录音
     *
     * @param resultPath   录音文件路径
     * @param recordConfig 录音配置
     */
    public void start(String resultPath, RecordConfig recordConfig) {
        currentConfig = recordConfig;
        // A new session starts only from IDLE. currentConfig is already replaced before
        // this check, even when the call is rejected.
        if (state != RecordState.IDLE) {
            Logcat.i(TAG, "状态异常当前状态 :" + state.name());
            return;
        }
        resultFile = new File(resultPath);
        String rawFile = getTempFilePath();
        Logcat.i(TAG, "----------------开始录制 " + currentConfig.getFormat().name() + "-----------------------");
        Logcat.i(TAG, "参数" + currentConfig.toString());
        Logcat.i(TAG, "pcm缓存 tmpFile:" + rawFile);
        Logcat.i(TAG, "录音文件 resultFile:" + resultPath);

        tmpFile = new File(rawFile);
        audioRecordThread=null;
        Logcat.i(TAG, "xxxx_newAudioRecordThread:");
        audioRecordThread = new AudioRecordThread();
        // state is RECORDING before the worker starts, so an early stop() is kept.
        state = RecordState.RECORDING;
        audioRecordThread.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        // IDLE only logs. PAUSE goes straight to IDLE. Any other state becomes STOP, which ends
        // the worker loop, and the worker then sets IDLE.
        if (state == RecordState.IDLE) {
            Logcat.i(TAG,"状态异常当前状态：" + state.name() );
        } else if(state == RecordState.PAUSE){
            state = RecordState.IDLE;
        }else {
            Logcat.i(TAG, "xxxx_stop_audioRecord");
            state = RecordState.STOP;
        }
    }
    /**
     * Builds a path of the form external storage root, then Recordxlp, then record_tmp_ plus a
     * timestamp to the second, with a .pcm extension; two starts in the same second get the same
     * path.
     */
    private String getTempFilePath() {
        //PCM缓存文件所在目录
        String fileBasePath = null;
        fileBasePath = String.format(Locale.getDefault(), "%s/Recordxlp/", Environment.getExternalStorageDirectory().getAbsolutePath());
        // 创建目录
        if (!FileUtils.createOrExistsDir(fileBasePath)) {
            // A failed directory creation is only logged, and the path is returned anyway.
            Logcat.i(TAG, "文件夹创建失败：" + fileBasePath);
        }

        //按当前时间生成文件的名称
        String fileName = String.format(Locale.getDefault(), "record_tmp_%s", FileUtils.getNowString(new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE)));

        return String.format(Locale.getDefault(), "%s%s.pcm", fileBasePath, fileName);
    }

    /**
     * The worker loop runs only while the state is RECORDING, and start() accepts only IDLE.
     */
    public enum RecordState {
        /**
         * 空闲状态
         */
        IDLE,
        /**
         * 录音中
         */
        RECORDING,
        /**
         * 暂停中
         */
        PAUSE,
        /**
         * 停止
         */
        STOP,
        /**
         * 完成
         */
        FINISH
    }
}
