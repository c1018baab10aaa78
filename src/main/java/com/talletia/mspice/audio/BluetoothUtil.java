/*
 * Routes audio through a Bluetooth SCO headset link and back to the speaker. openSco restarts SCO
 * on a new thread and registers a receiver for SCO state broadcasts. On CONNECTED the receiver
 * switches to communication mode, turns off the speakerphone, enables SCO and unregisters itself.
 * Any other state schedules a retry one second later on the single-thread scheduler, and once the
 * retry count reaches SCO_CONNECT_TIME the receiver is unregistered instead. closeSco undoes the
 * routing, cancels a pending retry and unregisters if still registered, using mReceiverTag to
 * avoid a second unregister.
 */
package com.talletia.mspice.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.talletia.mspice.util.Logcat;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BluetoothUtil {
    private String TAG="BluetoothUtil";
    private static BluetoothUtil mBluetoothUtil;

    /**
     * Replaced with the application context on every getInstance call; the constructor reads it,
     * so it must be set before the first construction.
     */
    private static Context mContext = null;
    private int mConnectIndex=0;
    private boolean mReceiverTag = false;
    /**
     * Traced with 1: the first failed broadcast runs a retry at index 0 and raises the index to 1;
     * the next failure finds 1 not below 1 and unregisters, so there is one retry.
     */
    private final static int SCO_CONNECT_TIME = 1; //蓝牙连接失败后，重连的次数
    private AudioManager mAudioManager = null;
    /**
     * A single worker thread, so scheduled retries never run at the same time.
     */
    private ScheduledExecutorService mScheduledExecutorService=new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture<?> future = null;
    private BroadcastReceiver mScoReceiver = null;
    private BluetoothUtil(){
        if (mAudioManager == null) mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static BluetoothUtil getInstance(Context context){
        mContext=context.getApplicationContext();
        if (mBluetoothUtil==null){
            mBluetoothUtil=new BluetoothUtil();
        }
        return mBluetoothUtil;
    }

    private void reStartBluetoothSco(final BroadcastReceiver receiver){
        //延时一秒后重新连接，超过重连次数则注销监听
        if (future!=null) future.cancel(false);
        future=mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                Logcat.i(TAG,"onReceive failed index="+mConnectIndex);
                if (mConnectIndex<SCO_CONNECT_TIME){
                    mAudioManager.startBluetoothSco();
                }else {
                    Logcat.i(TAG,"onReceive-unregisterReceiver:");
                    // The receiver is the one openSco registered, passed in from its onReceive.
                    mContext.unregisterReceiver(receiver);
                    mReceiverTag=false;
                }
                mConnectIndex++;
            }
        },1000, TimeUnit.MILLISECONDS);
    }

    public void closeSco(){
        if (mAudioManager == null) mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean bluetoothScoOn=mAudioManager.isBluetoothScoOn();
        Logcat.i(TAG,"bluetoothScoOn="+bluetoothScoOn);
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // Cancelling here keeps a retry that has not started yet from turning SCO back on after
        // closing.
        if (future!=null) future.cancel(false);
        // Both checks are needed because the receiver may already have unregistered itself on
        // success or after the last retry.
        if (mReceiverTag && mScoReceiver!=null){
            mContext.unregisterReceiver(mScoReceiver);
            mReceiverTag=false;
        }
        mAudioManager.stopBluetoothSco();
    }

    public void openSco(){
        // Returns early when the platform does not support SCO outside a call, so no thread or
        // receiver is created.
        if (!mAudioManager.isBluetoothScoAvailableOffCall()){
            Logcat.i(TAG,"系统不支持蓝牙录音");
            return;
        }else {
            new Thread(new Runnable() {   //开启一个线程
                @Override
                public void run() {
                    mAudioManager.stopBluetoothSco();
                    mAudioManager.startBluetoothSco(); //允许使用SCO（语音连接）
                    // Resetting the counter gives each openSco the full number of retries.
                    mConnectIndex = 0;
                    // If a receiver is still registered from an earlier openSco, it is reused
                    // instead of registering a second one.
                    if(!mReceiverTag){
                        mReceiverTag=true;
                        //监听SCO连接状态变化
                        mContext.registerReceiver(mScoReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // A missing extra yields -1, which takes the retry branch like any
                                // other state that is not CONNECTED.
                                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                                boolean bluetoothScoOn=mAudioManager.isBluetoothScoOn();
                                Logcat.i(TAG,"onReceive state="+state+",bluetoothScoOn="+bluetoothScoOn);
                                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                                    Logcat.i(TAG,"onReceive success!");
                                    if (future!=null) future.cancel(false);
                                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    mAudioManager.setSpeakerphoneOn(false);// 关闭扬声器

                                    mAudioManager.setBluetoothScoOn(true); //启用SCO，使用耳机话筒

                                    // After success the receiver removes itself, so later SCO
                                    // state changes are not handled.
                                    mContext.unregisterReceiver(this);
                                    mReceiverTag=false;
                                    // 蓝牙SCO连接已建立
                                }else {
                                    reStartBluetoothSco(this);
                                }
                            }
                        }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
                    }
                }
            }).start();
        }
    }
}
