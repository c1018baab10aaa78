/*
 * A screen with no layout: it launches WelcomeActivity only when the USBTransaction singleton's
 * app-running flag is false, then always finishes itself.
 */
package com.talletia.mspice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talletia.mspice.usb.USBTransaction;

public class W100Activity extends Activity {
    private static final String TAG = "W100Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate isRunning: " + USBTransaction.getInstance().getAppRunning());
        if (!USBTransaction.getInstance().getAppRunning()) {
            // The flag is set before startActivity, so a later launch sees true and only finishes
            // instead of opening a second welcome screen.
            USBTransaction.getInstance().setAppRunning(true);
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
