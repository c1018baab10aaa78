/*
 * Process-wide entry point: onCreate sets the static instance and reads the debug flag from
 * preferences. It then sets up logging, crash handling, skins and HTTP DNS, wires USB service
 * callbacks, registers three receivers and starts the local USB service. Static members hold the
 * tracked activities and the current ConnectionBean for the rest of the app. onTerminate undoes
 * the timer and receiver setup, while toExit stops the timer and check messages, finishes every
 * tracked activity and kills the process.
 */
package com.talletia.mspice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.com.talletia.android.http.HttpCryptoManager;
import cn.com.talletia.android.httpdns.ZTEHttpDnsInterface;
import cn.feng.skin.manager.loader.SkinManager;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.receiver.ReceiverFactory;
import com.talletia.mspice.usb.UsbmuxdManager;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.Logcat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private static boolean ifDebug;
    private static MyApplication sApp;
    /**
     * Kept in insertion order; getActivity returns the earliest activity still tracked.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Static holder that stays null until setCurConnectionBean is called.
     */
    private static ConnectionBean  mCurConnectionBean;

    private W100TimeTask mW100Task;
    private static final int MSG_W100_CHECK = 1;
    /**
     * Delay in milliseconds between the self-rescheduled MSG_W100_CHECK messages.
     */
    private static final int MSG_W100_CHECK_DELAY = 1000;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private ZteSpAction spXmlAction;
    private UsbmuxdManager mUsbmuxdManager;
    private AudioManager mAudioManager = null;
    private boolean mUsbCallbacksRegistered = false;

    public static MyApplication getApp() {
        if(sApp == null)
        {
            sApp = new MyApplication();
        }
        return sApp;
    }

    public static void addDestoryActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(activity);
    }

    /**
     * Finishes each tracked activity, then clears the list, so a later getActivity returns null.
     */
    public static void destoryActivity() {
        for (Activity baseActivity : activityList) {
            baseActivity.finish();
        }
        activityList.clear();
    }

    public static Activity getActivity() {
        if ((activityList != null) && (activityList.size() > 0)) {
            return activityList.get(0);
        } else {
            return null;
        }
    }

    public static void removeActivity(Activity activity) {
        if ((activityList != null) && (activityList.contains(activity))) {
            activityList.remove(activity);
        }
    }

    public static void stopService(Context context) {
    }

    public static ConnectionBean getCurConnectionBean() {
        return mCurConnectionBean;
    }

    public static void setCurConnectionBean(ConnectionBean connectionBean) {
        mCurConnectionBean = connectionBean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getApp, used below for the audio service, returns this instance
        // instead of creating one.
        sApp = this;
        AppInit.setContext(getApplicationContext());
        AppInit.initImageLoader(getApplicationContext());
        spXmlAction = new ZteSpAction();
        spXmlAction.initSp(spXmlAction.getDefaultAppSimpleName());
        // The debugMode preference, false when absent, decides whether AppInit logging is on.
        ifDebug = spXmlAction.getSpAction().getBooleanValue("debugMode", false);
        if (ifDebug){
            AppInit.setLogFlag(true);
        } else{
            AppInit.setLogFlag(false);
        }
        int dbVersion = ConnectionBeanAction.getDbVersion();
        Logcat.i(TAG, "Db Version is " + dbVersion);
        CrashHandler.getInstance().init(getApplicationContext());
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();

        HttpCryptoManager.setDebug(true);
        ZTEHttpDnsInterface.Init(this);
        ZTEHttpDnsInterface.getInstance().preLoadDomains(new String[] {
                "mdm.talletia.com.cn"});
        Logcat.i(TAG, "onCreate end!");
        mUsbmuxdManager = UsbmuxdManager.getInstance();
        mUsbmuxdManager.setOnRemoteServiceConnectedListener(new UsbmuxdManager.OnRemoteServiceConnectedListener() {
            @Override
            public void onConnected() {
                // Makes repeated onConnected calls register the lifecycle callbacks only once;
                // duplicate registrations would open and close USB once per registration on every
                // activity start and stop.
                if (mUsbCallbacksRegistered) {
                    return;
                }
                mUsbCallbacksRegistered = true;
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // USB is opened on each activity start and closed on each stop, which ties
                        // it to the started activities.
                        mUsbmuxdManager.openUsbOnActivityStart();
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        mUsbmuxdManager.closeUsbOnActivityStop();
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }

            @Override
            public void onDisconnected() {
            }
        });
        // These are the same three receivers that onTerminate unregisters.
        ReceiverFactory.getHeadsetPlugReceiver().registerHeadsetPlugReceiver();
        ReceiverFactory.getBlueToothReceiver().registerBlueToothReceiver();
        ReceiverFactory.getNetStatusReceiver().registerNetStatusReceiver();
        // The connection listener above is already in place when the local service starts.
        mUsbmuxdManager.startLocalService();
        mAudioManager = (AudioManager) getApp().getSystemService(Context.AUDIO_SERVICE);
        // Routes audio to the speaker in normal mode; this is skipped when the system service is
        // unavailable.
        if(mAudioManager!=null){
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onTerminate() {
        Logcat.d(TAG, "onTerminate");
        stopTimer();
        ReceiverFactory.getHeadsetPlugReceiver().unregisterReceiver();
        ReceiverFactory.getBlueToothReceiver().unregisterReceiver();
        ReceiverFactory.getNetStatusReceiver().unregisterReceiver();
        super.onTerminate();
    }

    public void toExit() {
        Logcat.d(TAG, "toExit");
        // Nothing after killProcess runs, so the check messages and timer are stopped and the
        // activities finished beforehand.
        handler.removeMessages(MSG_W100_CHECK);
        stopTimer();
        destoryActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Does nothing while no W100TimeTask has been assigned.
     */
    private void stopTimer() {
        if (mW100Task != null) {
            mW100Task.stop();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_W100_CHECK:
                    Logcat.d(TAG,"MSG_W100_CHECK");
                    // Removing before re-sending keeps at most one check pending, so the loop
                    // ticks once per second until toExit removes it.
                    removeMessages(MSG_W100_CHECK);
                    sendEmptyMessageDelayed(MSG_W100_CHECK, MSG_W100_CHECK_DELAY);
                    break;
            }
        }
    };

    /**
     * Wraps one Timer and one TimerTask; start runs the task at once and then every 500 ms. A
     * cancelled Timer cannot schedule again and a cancelled TimerTask cannot be rescheduled, so
     * restarting after stop needs a new instance.
     */
    private class W100TimeTask {
        private Timer timer;
        private TimerTask task;

        public W100TimeTask(TimerTask task) {
            this.task = task;
            if (timer == null) {
                timer = new Timer();
            }
        }

        public void start() {
            timer.schedule(task, 0, 500);
        }

        public void stop() {
            if (timer != null) {
                timer.cancel();
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }
    /**
     * On KitKat and later this hides the navigation bar in sticky immersive mode, where it shows
     * only briefly after a swipe. On older versions the raw flag value 8 is passed instead.
     */
    public static void hideNaviBar(Activity context) {
        Log.i(TAG, "hideNaviBar");
        context.getWindow().getDecorView().setSystemUiVisibility(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 8);
    }
}
