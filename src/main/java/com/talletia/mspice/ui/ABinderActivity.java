/*
 * Base activity for the app's screens. onCreate binds to IraiService with BIND_AUTO_CREATE and
 * registers the activity with MyApplication; onDestroy unbinds, dismisses the progress dialog and
 * deregisters the activity. Once the binding arrives, iraiServiceBinderProxy holds the service,
 * and subclasses react through the two empty hook methods. onStop and onResume watch whether
 * another package's activity has come on top, and send local broadcasts with
 * SecurityDaemonService's background and resume actions. It also forwards request code 1 results
 * to SangforAuthManager and offers a shared spinner dialog.
 */
package com.talletia.mspice.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import cn.feng.skin.manager.base.BaseFragmentActivity;

import com.sangfor.ssl.SangforAuthManager;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.service.SecurityDaemonService;
import com.talletia.mspice.util.Logcat;

import java.util.List;
import java.util.Timer;

public abstract class ABinderActivity extends BaseFragmentActivity {
    /**
     * logcat组件日志过滤用类名
     */
    private final static String TAG = ABinderActivity.class.getSimpleName();

   
   

    private AlertDialog alerDialog;

    public ABinderActivity() {
    }

    // ///////////////////Service相关
    class IraiServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is assigned before the hook runs, so overrides of onServiceBinderConnected
            // can already use it; before the first connection it is null.
            iraiServiceBinderProxy = ((IraiService.IraiServiceBinder) service).getService();
            onServiceBinderConnected(name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The proxy field is not cleared here, so after a disconnect it still refers to the
            // old service.
            onServiceBinderDisconnected(name);
        }
    }

    protected IraiServiceConnection iraiServiceConn;
    protected IraiService iraiServiceBinderProxy;
    private ProgressDialog mProgressDialog;

    /**
     * Empty hook that runs right after iraiServiceBinderProxy has been set; subclasses override it
     * to start using the service.
     */
    public void onServiceBinderConnected(ComponentName name) {
    }

    public void onServiceBinderDisconnected(ComponentName name) {
    }
    
    /**
     * Asks for the single most recent running task and returns true when that task's top activity
     * belongs to another package; an empty task list yields false, meaning the app still counts as
     * in front.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    private  void onbackground(){
        Intent intent = new Intent(SecurityDaemonService.BACKGRANDACTION);
        LocalBroadcastManager.getInstance(MyApplication.getApp()).sendBroadcast(intent); 
    }
    private  void onresumeSec(){
        Intent intent = new Intent(SecurityDaemonService.RESUNEACTION);
        LocalBroadcastManager.getInstance(MyApplication.getApp()).sendBroadcast(intent); 
    }

    /** 隐藏浮动提示框 */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

   

    @Override
    public void finish() {

        super.finish();
    }

    /**
     * Scans the running processes for one named after this package with foreground importance; a
     * null process list is treated as not in the foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理Activity返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handed to SangforAuthManager, and every result still reaches the
        // superclass afterwards.
        switch (requestCode) {
        case 1:
            SangforAuthManager.getInstance().onActivityResult(requestCode,
                    resultCode);
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iraiServiceConn = new IraiServiceConnection();
        bindService(new Intent(this, IraiService.class), iraiServiceConn, Context.BIND_AUTO_CREATE);
        MyApplication.addDestoryActivity(this);

    }

    @Override
    protected void onDestroy() {

        if (iraiServiceConn != null) {
            unbindService(iraiServiceConn);
        }
        if(timer!=null){
            
            timer.cancel();
            timer.purge();
        }
        dismissProgressDialog();
        super.onDestroy();
        MyApplication.removeActivity(this);
    }

    /**
     * Back runs selfFinish, which deregisters and finishes this activity; the key event is then
     * still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           selfFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Per-instance flag that starts true. onStop clears it when the app went to the background, so
     * that only the next onResume of this same instance sends the resume broadcast, and only once.
     */
    private boolean isActive=true;

    @Override
    protected void onResume() {
        super.onResume();
        if(!isActive){

            isActive=true;
            onresumeSec();
        }
        Logcat.d(TAG, "isActive="+isActive);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop, so the top task already shows whatever replaced this
        // activity; moving between this app's own activities does not count as going to the
        // background.
        if (isApplicationBroughtToBackground(this)) {
            isActive=false;
            onbackground();
        }
        Logcat.d(TAG, "isActive="+isActive);
    }
    /**
     * 自己销毁
     */
    public void selfFinish() {
        // The activity is removed from MyApplication's list before finish; onDestroy removes it
        // again later.
        MyApplication.removeActivity(this);
        finish();
    }

    private final int CLOSE_ALL_ACTIVITY_TIME = 10000;
    private Timer timer;

   

    /**
     * The dialog is created once per activity and then reused; it is spinner-style and not
     * cancellable, so it stays up until dismissProgressDialog or onDestroy closes it.
     */
    protected void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

}
