/*
 * Shows the main settings list of six entries, each opening its own screen; the user name from the
 * "data" extra is forwarded only to SecurityActivity. Both the title back button and the hardware
 * back key call enterLoginOrGestureActivity. That method reads the stored gesture flag, the last
 * user and the last id address, and asks md for that user's gesture code. It opens
 * GestureVerifyActivity when gestures are on and a code exists, and LoginActivity otherwise.
 * onCreate creates md before initView, and initView calls initData before attaching its adapter.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends ABinderActivity {

    private ListView mListView;
    private ImageButton backBtn;
    private SettingItemAdapter adpater;

    /**
     * First set from the "data" extra in initData and overwritten with the last stored user name
     * whenever enterLoginOrGestureActivity runs, so later taps on the security entry forward that
     * name.
     */
    private String username;
    private String gestureCode;
    private String idAddress;
    private MspiceDao md;
    private boolean openGesture = false;

    private void findView() {
        mListView = (ListView) findViewById(R.id.context_list);
        backBtn = (ImageButton) findViewById(R.id.title_left_btn);
    }

    private void initData() {
        List<BaseSettingItem> list = new ArrayList<>();
        Intent intent = getIntent();
        // May be null when the extra is absent; SecurityActivity then falls back to the last
        // stored user name.
        username = intent.getStringExtra("data");
        BaseSettingItem safe = new BaseSettingItem(this, R.string.safe_setting, R.drawable.iconhelp01, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, SecurityActivity.class);
                setting.putExtra("data",username);
                SettingActivity.this.startActivity(setting);
            }
        });
        BaseSettingItem help = new BaseSettingItem(this, R.string.help_setting, R.drawable.iconhelp03, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, HelpWebViewActivity.class);
                SettingActivity.this.startActivity(setting);
            }
        });
        BaseSettingItem suggest = new BaseSettingItem(this, R.string.feedback_setting, R.drawable.iconhelp04, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, SuggestActivity.class);
                SettingActivity.this.startActivity(setting);
            }
        });
        BaseSettingItem aboutus = new BaseSettingItem(this, R.string.about_us_setting, R.drawable.iconhelp05, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, AboutUsActivity.class);
                SettingActivity.this.startActivity(setting);
            }
        });
        BaseSettingItem serviceag = new BaseSettingItem(this, R.string.service_ag_setting, R.drawable.icon_server, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, ServiceAgreementActivity.class);
                SettingActivity.this.startActivity(setting);
            }
        });
        BaseSettingItem privacy = new BaseSettingItem(this, R.string.privacy_policy_setting, R.drawable.iconhelp02, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                SettingActivity.this.startActivity(setting);
            }
        });
        // The add order fixes the on-screen order: security, help, feedback, about us, service
        // agreement, privacy policy.
        list.add(safe);
        list.add(help);
        list.add(suggest);
        list.add(aboutus);
        list.add(serviceag);
        list.add(privacy);
        adpater = new SettingItemAdapter();
        adpater.setData(list);
    }

    private void initView() {
        // initData must come first because it creates the adapter set on the list below.
        initData();
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterLoginOrGestureActivity();
            }
        });
        mListView.setAdapter(adpater);
    }

    public void enterLoginOrGestureActivity() {
        openGesture = SpUtils.IsOpenGesture();
        username = SpUtils.getLastUserName();
        idAddress=SpUtils.getLastIdAddress();
        gestureCode = md.getGeturePassWord(username, idAddress);
        // Example: gestures enabled but no stored gesture code, either empty or null, gives
        // LoginActivity; only an enabled flag plus a non-empty code gives GestureVerifyActivity.
        Intent intent = (openGesture && !TextUtils.isEmpty(gestureCode)) ? new Intent(SettingActivity.this, GestureVerifyActivity.class)
                : new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // md must exist before enterLoginOrGestureActivity can be called, so it is created before
        // findView and initView wire the back button.
        md = new MspiceDao();
        findView();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                enterLoginOrGestureActivity();
                break;
            default:
                // Keys other than back keep the default behavior.
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed here. Back starts the gesture or login screen and does not
        // finish this activity.
        return true;
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {

    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {

    }
}
