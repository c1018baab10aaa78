/*
 * Shows a speed-mode screen with one toggle button that flips a stored boolean under the key
 * "appIsOpenSpeed" and swaps the button's drawable to match. onCreate must call initUtils before
 * initUserAccout, because the latter reads through zteSpAction. findView must also run before
 * initUserAccout and initView, which use the views it looks up. The field isSpeedOn mirrors the
 * stored value so each click knows which way to flip. Both binder callbacks do nothing.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;

public class SpeedActivity extends ABinderActivity {

    private ImageButton backBtn;
    private ImageButton speed_switch_btn;
    private TextView titleTv, content_tv;
    /**
     * In-memory copy of the stored flag: loaded once in initUserAccout, then updated on every
     * click just before the commit.
     */
    private boolean isSpeedOn;
    private ZteSpAction zteSpAction;

    private void findView() {
        backBtn = (ImageButton) findViewById(R.id.title_left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.speed_setting));
        content_tv = (TextView) findViewById(R.id.content_tv);
        speed_switch_btn = (ImageButton) findViewById(R.id.speed_switch_btn);
    }

    private void initUserAccout() {
        // Defaults to false when the key was never written, so a first launch shows the off
        // drawable.
        isSpeedOn = zteSpAction.getSpAction().getBooleanValue("appIsOpenSpeed", false);
        if (isSpeedOn)
            speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open));
        else
            speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
    }

    private void initUtils() {
        zteSpAction = new ZteSpAction();
        // Opens the preference store named by the default app name; every later getSpAction call
        // depends on this having run.
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());

    }

    private void initView() {
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selfFinish();
            }
        });
        content_tv.setText(getResources().getString(R.string.speed_title));
        speed_switch_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only switching on shows the prompt; switching off shows none. The dialog does
                // not block, so the drawable, stored value and field all change at once, whether
                // or not the user has read it.
                if (!isSpeedOn) {// speedMode open
                    showDialog(getResources().getString(R.string.speed_prompt));
                    speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_open));
                    zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed", true);
                    isSpeedOn = true;
                } else {
                    speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
                    zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed", false);
                    isSpeedOn = false;
                }
                // One commit serves both branches, after whichever setKeyByBoolean call ran.
                zteSpAction.getSpAction().commitPreference();
            }
        });
    }

    private void showDialog(String content) {
        new AlertDialog.Builder(this).setMessage(content)
                .setNegativeButton(getResources().getString(R.string.quit_dialog_Pbutton), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speedmode);
        // Order matters: the preference store first, then views, then the initial state read, then
        // listeners that use both.
        initUtils();
        findView();
        initUserAccout();
        initView();
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }
}
