/*
 * Shows a modal update prompt built from the AppVersionManager singleton's latest version name and
 * update notes. The OK button hands off to updateAppByBrowser and the cancel icon calls
 * canelUpdate; each then finishes. Outside touches and the back key are both ignored, so those two
 * controls are the only ways to leave.
 */
package com.talletia.mspice.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.AppVersionManager;

public class VersionUpdataActivity extends ABinderActivity {

    private TextView contentTv;
    private Button okBtn;
    private ImageView cancelIv;

    private void findView() {
        cancelIv = (ImageView) findViewById(R.id.quit_iv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        okBtn = (Button) findViewById(R.id.ok_bt);

        // Text layout: message, newline, version label plus name, a blank line, the update-info
        // label, newline, then the info text.
        String content = getResources().getString(R.string.update_dialog_message) + "\n"
                + getResources().getString(R.string.version)
                + AppVersionManager.getInstance().getLasetestVersionName() + "\n\n"
                + getResources().getString(R.string.update_info) + "\n"
                + AppVersionManager.getInstance().getUpdataInfo();
        contentTv.setText(content);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppVersionManager.getInstance().updateAppByBrowser(VersionUpdataActivity.this);
                finish();
            }
        });

        cancelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppVersionManager.getInstance().canelUpdate();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a touch outside the window from closing the prompt without either choice being
        // made.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_versin_update_layout);
        findView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key here stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
