/*
 * Watches local broadcasts for the app going to the background or resuming and, after the app has
 * stayed in the background for the full wait, shows a floating window that counts down before
 * closing the app. onStartCommand builds the window and registers the receiver; a background
 * broadcast restarts a one-shot Timer, and a resume broadcast cancels it. When the Timer fires, it
 * posts to the main-thread handler, which shows the window and starts a thread that posts one tick
 * per second. The handler updates the text for each tick and closes the app at zero. The ok button
 * closes the app at once; cancel hides the window and starts the wait again.
 */
package com.talletia.mspice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.util.MyRInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 安全信息提示服务
 */
@Deprecated
public class SecurityDaemonService extends Service {
    // 广播过滤码
    public static String BACKGRANDACTION = MyRInfo.getStringByID(R.string.app_backgrourd_action);
    public static String RESUNEACTION = MyRInfo.getStringByID(R.string.app_resume_action);
    // app是否活动
    private static boolean isActive = false;
    private final int showDialogCode = 1; //显示dialog
    private final int showDialogTimerCode = 2; //显示定时
    // 未活动且窗口不在最上层等待的时长
    private final int CLOSE_ALL_ACTIVITY_TIME = 900000;
    private TextView contentTv;
    private Timer timer;
    /**
     * 自定义Dialog布局
     */
    private View displayView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager mWindowManager;
    /**
     * Shared by the button handlers, closeApp and the countdown thread; setting it true makes the
     * thread return before its next tick.
     */
    private boolean timeThreadBreak = false; //关闭倒计时时间线程跳出
    /**
     * The countdown runs from this value down to 0, so 15 gives 16 ticks about one second apart.
     */
    private int countDownNum = 15;//倒计时多少秒
    /**
     * Created with no Looper argument, so it binds to the thread that builds the service, and all
     * window and text updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the full count in the text before the window is added, so the first frame
                // is not blank.
                case showDialogCode:
                    showDialogMessage(countDownNum);
                    showDialog();
                    break;
                case showDialogTimerCode:
                    int second = msg.arg1;
                    showDialogMessage(second);
                    // At zero the window is removed first, because closeApp ends the process.
                    if (second == 0) {
                        mWindowManager.removeView(displayView);
                        closeApp();
                    }
                    break;
            }
        }
    };
    private ActivityOnForegroundReciver reciver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and dropping pending show messages keeps a window from appearing
        // after the service is gone.
        cancleTimer();
        handler.removeMessages(showDialogCode);
        if (reciver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getApp()).unregisterReceiver(reciver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initDialog();
        initReciver();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDialog() {
        String applicationLabel = getResources().getString(R.string.app_name);
        initWindow();
        initDisplayView();
    }

    private void initDisplayView() {
        displayView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_sec_dialog, null);
        Button cancelBt = (Button) displayView.findViewById(R.id.cancel_bt);
        contentTv = (TextView) displayView.findViewById(R.id.content_tv);
        Button okBt = (Button) displayView.findViewById(R.id.ok_bt);
        okBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeThreadBreak = true;
                mWindowManager.removeView(displayView);
                closeApp();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the running countdown so its remaining ticks can't close the app, then
                // restarts the 15-minute wait.
                timeThreadBreak = true;
                mWindowManager.removeView(displayView);
                cancleTimer();
                timer();
            }
        });
    }

    /**
     * A cancelled Timer can't schedule again, which is why timer() always creates a new one.
     */
    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    private void closeApp() {
        Log.e("servicer", "closeApp");
        // Set before stopping so a countdown thread still running returns instead of posting more
        // ticks.
        timeThreadBreak = true;
        cancleTimer();
        // Order: stop the service, finish the activities through MyApplication, then end the JVM
        // with System.exit.
        SecurityDaemonService.this.stopSelf();
        MyApplication.destoryActivity();
        System.exit(0);

    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE lets a service draw above other apps, which on Android needs the overlay
        // (SYSTEM_ALERT_WINDOW) permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;//系统提示类型,重要
        layoutParams.format = 1;
        // Not focusable, so key input keeps going to the window behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不能抢占聚焦点
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;//透明
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT; //WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void initReciver() {
        reciver = new ActivityOnForegroundReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BACKGRANDACTION);
        filter.addAction(RESUNEACTION);
        LocalBroadcastManager.getInstance(MyApplication.getApp()).registerReceiver(reciver, filter);
    }

    private void initWindow() {

        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        initLayoutParams();
    }

    /**
     * 展示窗口
     */
    private void showDialog() {
        // Reset so that an earlier ok or cancel press doesn't stop this new countdown at once.
        timeThreadBreak = false;
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = countDownNum; i >= 0; i--) {
                    if (!timeThreadBreak) {
                        try {
                            Message msg = Message.obtain(handler, showDialogTimerCode);
                            msg.arg1 = i;
                            msg.sendToTarget();
                            // On interrupt the loop just moves on to the next tick without
                            // sleeping.
                            Thread.sleep(1000l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                }
            }
        }.start();//已开启

        // This runs inside handleMessage on the main thread, so the first tick is handled only
        // after the view has been added.
        mWindowManager.addView(displayView, layoutParams);
    }


    /**
     * app切入后台超过预规定时间启动Timer
     */
    private void timer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Checked when the timer fires, not when it was scheduled.
                if (!isActive) {
                    Message msg = new Message();
                    msg.what = showDialogCode;
                    handler.sendMessage(msg);
                }
            }
        }, CLOSE_ALL_ACTIVITY_TIME);
    }

    private void showDialogMessage(int second) {
        String applicationLabel = getResources().getString(R.string.app_name);
        // The seconds value, as a string, and the app name fill the two arguments of
        // exit_sure_message.
        contentTv.setText(getResources().getString(R.string.exit_sure_message, second + "", applicationLabel));
    }

    public class ActivityOnForegroundReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resume only cancels the wait; a window already on screen stays until a button press
            // or the end of the countdown.
            if (intent.getAction().equals(RESUNEACTION)) {
                cancleTimer();
            } else if (intent.getAction().equals(BACKGRANDACTION)) {
                // Cancelling before scheduling keeps at most one pending wait, so repeated
                // background broadcasts restart the 15 minutes.
                cancleTimer();
                timer();
            }
        }
    }

}
