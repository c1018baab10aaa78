/*
 * Runs one version check per start: onStartCommand hands a callback to AppVersionManager's
 * checkVersionRequest. When the callback reports, the service shows the update dialog if one is
 * needed, detaches its callback from the manager and stops itself.
 */
package com.talletia.mspice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talletia.mspice.AppVersionManager;

/**
 * app版本更新检测服务
 *AppVersionManager
 */
public class VersionUpdataService extends Service {
    private static final String TAG = VersionUpdataService.class.getSimpleName();
    private AppVersionManager.IVersionCheckCallBack callBack;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start replaces the callback field with a new one, which the next check uses.
        callBack = new AppVersionManager.IVersionCheckCallBack() {
            @Override
            public void updata(boolean isNeedUpdata) {
                if(isNeedUpdata){
                    Log.d(TAG,"updata");
                    // The service itself is passed as the context for the dialog.
                    AppVersionManager.getInstance().createDialog(VersionUpdataService.this);
                }
                // Runs whether or not an update is needed, so the service always detaches and
                // stops after one reply.
                AppVersionManager.getInstance().reomveCallBackForService();
                VersionUpdataService.this.stopSelf();
            }
        };
        Log.d(TAG,"onStartCommand");
        AppVersionManager.getInstance().checkVersionRequest(this,callBack,true);
        // The service stays started until the callback calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }
}
