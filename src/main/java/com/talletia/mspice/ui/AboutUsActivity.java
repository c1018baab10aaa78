/*
 * Shows the about screen: the current version from AppVersionManager, a device identifier from
 * WifiInfoAction.getIMEI after the about_us_mac label, and a back button that calls selfFinish.
 * The update button starts hidden and only the version-check callback reveals it. It is shown
 * either disabled, with the latest-version text and background, or clickable, where a tap asks
 * AppVersionManager to update through the browser.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.AppVersionManager;
import com.talletia.mspice.AppVersionManager.IVersionCheckCallBack;
import com.talletia.mspice.util.WifiInfoAction;

public class AboutUsActivity extends ABinderActivity implements OnClickListener {

    /** logcat日志过滤用类名 */
    public static final String TAG = AboutUsActivity.class.getSimpleName();

    private TextView titleTv;
    private ImageButton backBtn;
    private TextView verVals;
    private Button updateNowBt;
    private IVersionCheckCallBack callBack;
    private TextView mac_label;

   public void initListenr() {
        updateNowBt.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * 初始化界面，取控件引用
     */
   public void initView() {
        verVals = (TextView)findViewById(R.id.ver_values_tv);
        updateNowBt = (Button)findViewById(R.id.update_now_bt);
        titleTv = (TextView)findViewById(R.id.title_tv);
        mac_label = (TextView) findViewById(R.id.mac_label);
        WifiInfoAction wm_info=new WifiInfoAction();
        mac_label.setText(getResources().getString(R.string.about_us_mac)+wm_info.getIMEI());
        titleTv.setText(getResources().getString(R.string.about_us));
        backBtn = (ImageButton)findViewById(R.id.title_left_btn);
        verVals.setText(AppVersionManager.getInstance().getCurrentVersion());
        updateNowBt.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // This case is reachable only when the callback has made the button visible and clickable.
        case R.id.update_now_bt:
            AppVersionManager.getInstance().updateAppByBrowser(this);
            break;
        case R.id.title_left_btn:
            selfFinish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and initView must come after it
        // because findViewById needs the inflated layout; initListenr relies on initView having
        // found both buttons.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        initView();
        initListenr();

        callBack = new IVersionCheckCallBack() {

            // When no update is available, the button is restyled with the latest-version text and
            // background, and that background is also passed to dynamicAddSkinEnableView under the
            // background attribute before clicks are disabled.
            public void updata(boolean canUpdate) {
                if (!canUpdate) {
                    updateNowBt.setText(getResources().getString(R.string.lastest_version));
                    updateNowBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_updata_lastest_bg));
                    dynamicAddSkinEnableView(updateNowBt, "background", R.drawable.btn_updata_lastest_bg);
                    updateNowBt.setVisibility(View.VISIBLE);
                    updateNowBt.setClickable(false);
                } else {
                    updateNowBt.setVisibility(View.VISIBLE);
                    updateNowBt.setClickable(true);
                }
            }
            
        };

        // Starts the check with the callback built above; the update button stays hidden until
        // updata is called.
        AppVersionManager.getInstance().checkVersionRequest(this, callBack, false);
    }

   

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }

}
