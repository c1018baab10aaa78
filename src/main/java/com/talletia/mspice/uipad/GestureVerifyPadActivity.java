/*
 * Sends the screens opened by the phone unlock activity to their tablet versions by changing the
 * intent's target before it starts. Intents for any other class pass through unchanged.
 */
package com.talletia.mspice.uipad;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.mspice.ui.GestureVerifyActivity;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.ui.SettingActivity;

/**
 * 平板手势解锁：与手机版相同，只是进入的登录页、桌面页和设置页换成平板版。
 */
public class GestureVerifyPadActivity extends GestureVerifyActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName target = intent.getComponent();
        // Matching uses the class name of the explicit component; an implicit intent has no
        // component and is left alone.
        if (target != null && target.getClassName().equals(MainActivity.class.getName())) {
            intent.setClass(this, MainPadActivity.class);
        } else if (target != null && target.getClassName().equals(LoginActivity.class.getName())) {
            intent.setClass(this, LoginPadActivity.class);
        } else if (target != null && target.getClassName().equals(SettingActivity.class.getName())) {
            intent.setClass(this, SettingPadActivity.class);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
