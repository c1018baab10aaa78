/*
 * Builds the security settings list: an area entry that opens AddressIpListActivity, an optional
 * domain-server section and an optional gesture section whose switch adds or removes a
 * gesture-update entry. onCreate must run initUtils, initUserAccout, findView, initData and
 * initView in that order. The account lookup uses md, initData reads the account fields, and
 * initView attaches the adapter that initData creates. The gesture-update entry asks for the
 * account password in a CustomPwdDialog and opens GestureEditActivity in reset mode when the input
 * matches the stored password. onResume reloads the account fields, which the click handlers read
 * when clicked, but does not rebuild the list.
 */
package com.talletia.mspice.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldetix.mobile.R;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.DomainSettingItem;
import com.talletia.mspice.adapter.GroupTitleItem;
import com.talletia.mspice.adapter.SecuritySettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;
import com.talletia.mspice.util.AppVersionAction;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.CustomPwdDialog;

import java.util.ArrayList;
import java.util.List;

public class SecurityActivity extends ABinderActivity implements OnClickListener {

    private ListView mListView;
    private ImageButton backBtn;
    private SettingItemAdapter adpater;
    private TextView titleTv;
    /**
     * The list the adapter shows; gesture-switch clicks change it in place and hand it back to the
     * adapter.
     */
    private List<BaseSettingItem> settingList;

    private ToastAction toastAction;
    private AppVersionAction appVesionAction;
    private ProgressDialog progressDialog;
    private ConnectionBeanAction connectionBeanAction;

    private String vpnAddr;
    private String iraiAddr;
    private String username;
    /**
     * Loaded by initUserAccout from md.getPassWord(username, idAddress) and compared with the
     * dialog input before a gesture update.
     */
    private String password;

    /**
     * Read when initData builds the list; the switch's click handler uses its own local value from
     * the view tag and does not write this field.
     */
    private boolean isGesOn;
    private InputMethodManager imm;
    private CustomPwdDialog cpd;
    /**
     * Kept as a field so the switch handler can add and remove this same instance; the handler
     * reads it at click time, so assigning it after gestureSwitch is built is fine.
     */
    private BaseSettingItem gestureUpdate;

    private String areaName;
    private String idAddress;
    private MspiceDao md;

    private void findView() {
        mListView = (ListView) findViewById(R.id.context_list);
        backBtn = (ImageButton) findViewById(R.id.title_left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.safe_setting));
    }

    private void initData() {
        Gson gson = new Gson();
        String gsonStr = SpUtils.getDomainServerStr();
        Logcat.d("wsstest","wsstest=================gsonStr="+gsonStr);
        settingList = new ArrayList<>();
        GroupTitleItem title1 = new GroupTitleItem(this, R.string.security_title1);
        // Labelled with areaName from initUserAccout, so that call must come before initData.
        BaseSettingItem area = new BaseSettingItem(this, areaName, R.drawable.iconhelp02,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent areasetting = new Intent(SecurityActivity.this, AddressIpListActivity.class);
                        SecurityActivity.this.startActivity(areasetting);
                        SecurityActivity.this.selfFinish();

                    }
                }, R.layout.cloud_item_setting);
        GroupTitleItem title2 = new GroupTitleItem(this, R.string.uniondomain_server);
        DomainSettingItem domainserver = new DomainSettingItem(this,R.string.uniondomain_server ,R.drawable.icon_server,new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
            }
        });
        GroupTitleItem title3 = new GroupTitleItem(this, R.string.security_title2);
        SecuritySettingItem gestureSwitch = new SecuritySettingItem(this, R.string.gesture_switch,
                R.drawable.iconhelp07, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's tag must hold a Boolean, or the unboxing cast fails here.
                boolean isGesOn = (Boolean) view.getTag();
                if (isGesOn) {
                    // Appending is enough because gestureUpdate, whenever it is shown, is the last
                    // entry, directly after gestureSwitch.
                    settingList.add(gestureUpdate);
                } else {
                    settingList.remove(gestureUpdate);
                }
                adpater.setData(settingList);
            }
        }, isGesOn);
        gestureUpdate = new BaseSettingItem(this, R.string.gesture_update,
                R.drawable.iconhelp06, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no user there is nothing to check a password against, so only a toast is
                // shown.
                if (TextUtils.isEmpty(username)) {
                    toastAction.makeToast(getResources().getString(
                            R.string.gesture_update_no_logged_user));
                } else {
                    cpd = new CustomPwdDialog(SecurityActivity.this);
                    cpd.setOnPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pwd = cpd.getPwd();
                            // On a mismatch only a toast appears and the dialog stays open for
                            // another try; on a match GestureEditActivity opens with
                            // isResetGestureCode set to true and the dialog is cancelled.
                            if (!password.equals(pwd)) {
                                toastAction.makeToast(getResources().getString(
                                        R.string.gesture_error_update_pw_incorrect));
                            } else {
                                Intent intent = new Intent(SecurityActivity.this,
                                        GestureEditActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isResetGestureCode", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                if (cpd.isShowing())
                                    cpd.cancel();
                            }
                        }
                    });
                    cpd.setOnNegativeListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyboard is hidden through the edit text's window token before
                            // the dismiss, so it does not stay up over this screen.
                            imm.hideSoftInputFromWindow(cpd.getEditText().getWindowToken(), 0);
                            cpd.dismiss();
                        }
                    });
                    // The prompt is the prefix resource, then username, then the suffix resource.
                    cpd.setContentTv(getResources().getString(
                            R.string.gesture_update_prompt_preffix)
                            + username
                            + getResources().getString(R.string.gesture_update_prompt_suffix));
                    cpd.show();
                }
            }
        });
        settingList.add(title1);
        settingList.add(area);
        // The domain-server section appears only when SpUtils.getDomainServerStr() returns a
        // non-empty string.
        if(!gsonStr.isEmpty()) {
            settingList.add(title2);
            settingList.add(domainserver);
        }
        // Example: with a non-empty domain string, isNeedTimePassword false and isGesOn true, the
        // list is title1, area, title2, domainserver, title3, gestureSwitch and gestureUpdate,
        // seven entries; with isNeedTimePassword true it ends after domainserver.
        if(!SpUtils.isNeedTimePassword()) {
            settingList.add(title3);
            settingList.add(gestureSwitch);
            if (isGesOn) {
                settingList.add(gestureUpdate);
            }
        }
        // The adapter is created here rather than in initView, so initView must run after
        // initData.
        adpater = new SettingItemAdapter();
        adpater.setData(settingList);

    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage(getResources().getString(R.string.logining));
        progressDialog.setIndeterminate(true);// 设置进度条是否不明确
        progressDialog.setCancelable(false);// 设置进度条是否可以按回退键取消
    }

    private void initUserAccout() {
        vpnAddr = SpUtils.getLastVPNIp();
        iraiAddr = SpUtils.getLastIRAIIp();
        Intent intent = getIntent();
        username = intent.getStringExtra("data");
        // A missing "data" extra falls back to the last stored user name; a present one is kept.
        username = (username == null) ? SpUtils.getLastUserName() : intent.getStringExtra("data");
        isGesOn = SpUtils.IsOpenGesture();
        areaName = SpUtils.getLastIdAddressName();
        idAddress = SpUtils.getLastIdAddress();
        // Needs md from initUtils and the idAddress read just above.
        password = md.getPassWord(username, idAddress);

    }

    private void initUtils() {
        toastAction = new ToastAction();
        appVesionAction = new AppVersionAction();
        connectionBeanAction = new ConnectionBeanAction();

        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        md = new MspiceDao();

    }

    private void initView() {
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selfFinish();
            }
        });
        mListView.setAdapter(adpater);
        initProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initUtils();
        initUserAccout();
        findView();
        initData();
        initView();
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {

    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes username, password and the other account fields after returning from another
        // screen; the list built by initData, including the area label, keeps its old contents.
        initUserAccout();

    }

}
