/*
 * Shows a gesture-unlock screen that, once the stored pattern is drawn, logs the last saved user
 * in either directly or over a VPN, depending on the network type found so far. onResume loads the
 * saved account and builds the gesture view. onServiceBinderConnected registers a
 * ServiceTestCallBack with the service proxy and the environment checker, which then report
 * network type, speed, login results and server lists back into this activity. The flags islogin
 * and isLogining, plus myIraiType, carry a login request across these callbacks, so a pattern
 * drawn before the network type is known is held until onIraiType arrives. A connectivity receiver
 * and a spinning tip icon show the state of the check.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talletia.android.common.util.StringUtil;

import com.google.gson.Gson;
import com.eldetix.mobile.R;
import com.talletia.gesture.widget.GestureContentView;
import com.talletia.gesture.widget.GestureDrawline;
import com.talletia.mspice.IraiEnvCheckAction;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsServerListBean;
import com.talletia.mspice.entity.json.CsSysConfigBean;
import com.talletia.mspice.entity.json.CsUserAscriptionBean;
import com.talletia.mspice.entity.json.DpVpnResultBean;
import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack.IraiType;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;
import com.talletia.mspice.uipad.GestureVerifyPadActivity;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.ToastAction;

import java.util.List;

/**
 * Description: 手势验证页面 <br>
 *
 */
public class GestureVerifyActivity extends ABinderActivity implements
        View.OnClickListener {
    private static final String TAG = "GestureVerifyActivity";

    private GestureContentView mGestureContentView;
    private FrameLayout mGestureContainer;

    /**
     * Credentials and addresses of the last user, rebuilt by initUserAccout on each resume and
     * passed to both login paths.
     */
    private IraiUserInfoBean loginUser;
    private String password;
    private String gestureCode;
    private String username;
    private String vpnAddr;
    private String iraiAddr;
    private String idAddress;
    private String IpPort;

    private ToastAction toastAction;

    private MspiceDao md;

    private Animation rotateAnimation;
    private ProgressDialog progressDialog;
    private ImageView tipIv;

    private TextView changeUserText;
    private TextView mTextTip;
    private TextView mTextForget;
    private TextView textSetting;
    private TextView useridText;

    /**
     * Created on each service connection and used for both login results and network-check
     * reports; it stays null until the service binds, which is why onResume checks it before use.
     */
    private ServiceTestCallBack iraiAsyncCallback;
    private IraiEnvCheckAction iraiEnvCheckAction;
    /**
     * Last network type reported by onIraiType; while it is null, a successful gesture parks its
     * login by setting isLogining instead of choosing a path.
     */
    private IIraiEnvCheckCallBack.IraiType myIraiType;

    /**
     * True while a verified gesture waits for the network type; onIraiType clears it and starts
     * the matching login, or drops it when there is no network.
     */
    private boolean isLogining = false;
    /**
     * Set when a gesture succeeds and cleared when that login ends; onLogin reacts to non-config
     * results only while it is true.
     */
    private boolean islogin = false;
    /**
     * The tip text is netType followed by netSpeed; netSpeed starts with a comma only when netType
     * has text.
     */
    private String netSpeed;
    private String netType;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;
    /**
     * True between onResume and onPause; onUserAscription ignores server lists that arrive while
     * it is false.
     */
    private boolean isresume = false;

    private void initNetEnvTip() {
        // Starts the spinner as soon as the layout exists, so a check appears to be running before
        // any network report comes in.
        tipIv = (ImageView) findViewById(R.id.tip_iv);
        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.checkenv_rotate);
        tipIv.startAnimation(rotateAnimation);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.logining));
        progressDialog.setIndeterminate(true);
        // Not cancelable by the user, so the dialog stays until a login path or onLogin cancels
        // it.
        progressDialog.setCancelable(false);
    }

    /**
     * 获取初试数据
     *
     */
    private void initUserAccout() {
        // Re-read on every resume, so a user chosen in LoginActivity is picked up on return; md
        // must already exist, which initUtils ensures in onCreate.
        username = SpUtils.getLastUserName();
        vpnAddr = SpUtils.getLastVPNIp();
        iraiAddr = SpUtils.getLastIRAIIp();
        idAddress = SpUtils.getLastIdAddress();
        password = md.getPassWord(username, idAddress);
        gestureCode = md.getGeturePassWord(username, idAddress);
        IpPort = SpUtils.getLastIpPort();
        loginUser = new IraiUserInfoBean();
        loginUser.setUserName(username);
        loginUser.setPassword(password);
        loginUser.setVpnAddr(vpnAddr);
        loginUser.setIraiAddr(iraiAddr);
        loginUser.setIraiId(idAddress);
        loginUser.setIpPort(IpPort);
    }

    /**
     * 工具类
     *
     */
    private void initUtils() {
        // Runs in onCreate, before the first onResume, because initUserAccout needs md and the
        // login paths need toastAction and progressDialog.
        toastAction = new ToastAction();
        md = new MspiceDao();
        initProgress();
        iraiEnvCheckAction = new IraiEnvCheckAction();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter
                .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, not only while it is visible.
        registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * 设置监听
     *
     */
    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
        textSetting.setOnClickListener(this);
        changeUserText.setOnClickListener(this);
    }

    /**
     * 初始化视图
     *
     */
    private void setUpViews() {
        // Runs on every resume after initUserAccout, because the label shows username and the
        // gesture view is built from the gestureCode just loaded.
        changeUserText = (TextView) findViewById(R.id.change_user_text);
        textSetting = (TextView) findViewById(R.id.text_setting);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        useridText = (TextView) findViewById(R.id.userid_text);
        useridText.setText(username);
        // A new gesture view is built on each resume with the freshly loaded code; a match starts
        // a login, a mismatch only shows an error.
        mGestureContentView = new GestureContentView(this, true,
                gestureCode, new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {

                    }

                    @Override
                    public void checkedSuccess() {
                        // Clears the drawn pattern at once, whereas a failed attempt keeps it on
                        // screen for a while.
                        mGestureContentView.clearDrawlineState(0);
                        progressDialog.show();
                        islogin = true;
                        // No network type known yet, so the login waits; onIraiType starts it when
                        // the first type arrives.
                        if (myIraiType == null) {
                            isLogining = true;
                        } else {
                            // Internet or timeout goes through the VPN login, LAN logs in
                            // directly, and any other type, such as NONE, ends the attempt with a
                            // bad-network message.
                            if (myIraiType == IraiType.INTERNET
                                    || myIraiType == IraiType.TIMEOUT) {
                                toLoginByVpn();
                            } else if (myIraiType == IraiType.LAN) {
                                toLogin();
                            } else {
                                progressDialog.cancel();
                                toastAction.makeToast(getResources().getString(
                                        R.string.login_connent_error_bad_net));
                                islogin = false;
                            }
                        }

                    }

                    @Override
                    public void checkedFail() {
                        // Leaves the wrong pattern visible for 1300 ms before clearing it, so the
                        // user can see what was drawn.
                        mGestureContentView.clearDrawlineState(1300L);
                        Toast.makeText(
                                GestureVerifyActivity.this,
                                getResources().getString(
                                        R.string.gesture_error_pw_incorrect),
                                Toast.LENGTH_LONG).show();
                    }
                });
        mGestureContentView.setParentView(mGestureContainer);
    }

    /**
     * 登录方法
     *
     */
    private void toLogin() {
        // Direct login used for LAN. A false return from the proxy is treated as a wrong user name
        // or password; a true return leaves the dialog open until onLogin cancels it. With no
        // bound service, only the dialog is closed.
        Logcat.d(TAG, "ready to toLogin");
        if (null != iraiServiceBinderProxy) {
            if (!iraiServiceBinderProxy.toLoginIrai(loginUser)) {
                progressDialog.cancel();
                toastAction.makeToast(getResources().getString(
                        R.string.gesture_error_username_pw_incorrect));
                islogin = false;
            }
        } else {
            progressDialog.cancel();
        }
    }

    /**
     * vpn登录
     *
     */
    private void toLoginByVpn() {
        // Works like toLogin, but calls the proxy's overload that also takes this activity, used
        // for internet and timeout types.
        Logcat.d(TAG, "ready to toLoginByVpn");
        if (null != iraiServiceBinderProxy) {
            if (!iraiServiceBinderProxy.toLoginIrai(this, loginUser)) {
                progressDialog.cancel();
                toastAction.makeToast(getResources().getString(
                        R.string.gesture_error_username_pw_incorrect));
                islogin = false;
            }
        } else {
            progressDialog.cancel();
        }
    }

    /**
     * 登出
     *
     */
    private void toLoginOut() {
        Logcat.d(TAG, "ready to toLoginOut");
        // Closes the progress dialog first, then asks the bound service, if any, to log out.
        progressDialog.cancel();
        if (null != iraiServiceBinderProxy) {
            iraiServiceBinderProxy.toLogOut();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled: RESULT_OK continues with the direct login, and any other
        // result logs out.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                toLogin();
            } else {
                toLoginOut();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel: {
                selfFinish();
            }
                break;
            case R.id.change_user_text: {
                // Opens LoginActivity with the extra "frome" set to the pad gesture activity's
                // simple name; this screen stays and reloads the account when it resumes.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("frome", GestureVerifyPadActivity.class
                        .getSimpleName());
                startActivity(intent);
            }
                break;
            case R.id.text_forget_gesture: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
                builder.setTitle(getResources().getString(
                        R.string.confirmdialog_title));
                builder.setMessage(R.string.confirmdialog_message)
                        .setPositiveButton(
                                getResources().getString(
                                        R.string.confirmdialog_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Confirming replaces this screen with LoginActivity; the
                                        // negative button only closes the dialog.
                                        Intent intent = new Intent(
                                                GestureVerifyActivity.this,
                                                LoginActivity.class);
                                        GestureVerifyActivity.this
                                                .startActivity(intent);
                                        selfFinish();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.upcase_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
                break;
            case R.id.text_setting: {
                startActivity(new Intent(this, SettingActivity.class));
            }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.activity_gesture_verify);
        // Only helpers, the receiver and the spinner are prepared here; anything that needs the
        // service waits for onServiceBinderConnected.
        initUtils();
        initNetEnvTip();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered under this class in onServiceBinderConnected.
        iraiServiceBinderProxy
                .unRegisterIraiLoginCallBack(GestureVerifyActivity.class);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit; e.g. with exitTime 0, a press at 10000 shows the
            // hint and stores 10000, and a press at 11500 (gap 1500) stops the service and exits
            // the app.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.exit_hint),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.stopService(this);
                this.finish();
                MyApplication.getApp().toExit();
            }
            // Returning false on every back press keeps the default handling from closing the
            // screen; only the second quick press leaves.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check is stopped while the screen is hidden, and onResume starts it again.
        isresume = false;
        Logcat.d(TAG, "GestureVerify gesturepad onPause");
        if (iraiEnvCheckAction != null) {
            iraiEnvCheckAction.toStopCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isresume = true;
        Logcat.d(TAG, "GestureVerifyPad Gesturepad onresume");
        // Order matters: the account must be loaded before the views, which read username and
        // gestureCode.
        initUserAccout();
        setUpViews();
        setUpListeners();
        // When the saved setting says LAN, the type is applied at once, so a parked login need not
        // wait for the checker.
        if (SpUtils.isInLan() && iraiAsyncCallback != null) {
            iraiAsyncCallback.onIraiType(IraiType.LAN);
        }
        // Restarts the check stopped by onPause; its callback is attached only in
        // onServiceBinderConnected.
        if (iraiEnvCheckAction != null)
            iraiEnvCheckAction.toStartCheck(loginUser.getIraiAddr(),
                    SpUtils.isInLan());
    }

    @Override
    public void onServiceBinderConnected(ComponentName className) {
        // One callback object is shared by the login service and the environment checker, so every
        // report lands in ServiceTestCallBack.
        iraiAsyncCallback = new ServiceTestCallBack();
        iraiServiceBinderProxy.registerIraiLoginCallBack(
                GestureVerifyActivity.class, iraiAsyncCallback);
        iraiEnvCheckAction.setIraiEnvCheckCallBack(iraiAsyncCallback);
        // Starts a check as soon as reports can be delivered, using the address that
        // initUserAccout put into loginUser.
        iraiEnvCheckAction.toStartCheck(loginUser.getIraiAddr(),
                SpUtils.isInLan());
        if (SpUtils.isInLan()) {
            iraiAsyncCallback.onIraiType(IraiType.LAN);
        }
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName className) {
        // Stops network checks while the service is gone; they start again on the next connection
        // or resume.
        iraiEnvCheckAction.toStopCheck();
    }

    /**
     * Puts the tip back into its checking look on connectivity changes; it changes only the
     * display, and the next environment report sets the real state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                netcount++;
                Log.d(TAG, "网络状态已经改变:" + netcount);
                // The first broadcast received is skipped; from the second on, each change resets
                // the tip, since netcount is never reset.
                if (netcount > 1) {
                    tipIv.setBackgroundResource(R.drawable.iconlogin_webget);
                    dynamicAddSkinEnableView(tipIv, "background",
                            R.drawable.iconlogin_webget);
                    tipIv.startAnimation(rotateAnimation);
                    mTextTip.setText(getResources().getString(
                            R.string.net_checking));
                    mTextTip.setTextColor(getResources().getColor(
                            R.color.gesture_ignore_nomal));
                    dynamicAddSkinEnableView(mTextTip, "textColor",
                            R.color.gesture_ignore_nomal);
                }
            }
        }
    };
    /**
     * Counts connectivity broadcasts for the life of the activity.
     */
    private int netcount = 0;

    /**
     * Receives login results and network-check reports for this screen and turns them into tip
     * updates, navigation or toasts.
     */
    class ServiceTestCallBack implements IIraiLoginCallBack,
            IIraiEnvCheckCallBack {
        @Override
        public void onLogin(ResultBean resultBean) {
            Logcat.d(TAG, "onLogin : " + resultBean.toString());
            // Every result closes the progress dialog, including results for logins this screen
            // did not start.
            progressDialog.cancel();

            // Config results only show their message, whatever islogin holds.
            if (resultBean instanceof CsSysConfigBean) {
                toastAction.makeToast(resultBean.getMesg());
            } else if (islogin) {
                // A successful gesture login clears islogin and opens MainActivity; this screen is
                // not finished here.
                if (resultBean.ifSucc()) {
                    islogin = false;
                    Intent intent = new Intent(GestureVerifyActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (resultBean instanceof DpVpnResultBean && iraiServiceBinderProxy.getIsVpnlogout()
                        && ((DpVpnResultBean) resultBean).getErrCode() == -1) {
                } else
                    toastAction.makeToast(resultBean.getMesg());
            }
        }

        @Override
        public void onIraiSpeed(ResultBean resultBean) {
            Logcat.d(TAG, "onIraiSpeed " + ((IraiSpeedBean) resultBean).toString());
            // LAN is re-applied first; onIraiType restarts the spinner and writes netType alone,
            // so the spinner is stopped and the speed appended only after that call.
            if (SpUtils.isInLan() && iraiAsyncCallback != null) {
                iraiAsyncCallback.onIraiType(IraiType.LAN);

            }

            IraiSpeedBean iraiSpeedBean = (IraiSpeedBean) resultBean;
            tipIv.clearAnimation();
            if (iraiSpeedBean.getIraiSpeed() == IraiSpeed.GOOD) {
                // netType empty or the text "null" gives just the speed text; otherwise a comma
                // joins them, e.g. the inNet text, a comma, then the net_well text.
                if (StringUtil.isEmpty(netType) || "null".equals(netType)) {
                    netSpeed = getResources().getString(R.string.net_well);
                } else {
                    netSpeed = "," + getResources().getString(R.string.net_well);
                }
                mTextTip.setTextColor(getResources().getColor(R.color.webok));
                tipIv.setBackgroundResource(R.drawable.iconlogin_webok);
                dynamicAddSkinEnableView(tipIv, "background",
                        R.drawable.iconlogin_webok);
                dynamicAddSkinEnableView(mTextTip, "textColor",
                        R.color.webok);
            } else if (iraiSpeedBean.getIraiSpeed() == IraiSpeed.MEDIUM) {
                if (StringUtil.isEmpty(netType) || "null".equals(netType)) {
                    netSpeed = getResources().getString(R.string.net_not_well);
                } else {
                    netSpeed = "," + getResources().getString(R.string.net_not_well);
                }
                mTextTip.setTextColor(getResources().getColor(R.color.webpoor));
                tipIv.setBackgroundResource(R.drawable.iconlogin_webpoor);
                dynamicAddSkinEnableView(tipIv, "background",
                        R.drawable.iconlogin_webpoor);
                dynamicAddSkinEnableView(mTextTip, "textColor",
                        R.color.webpoor);
            } else {
                // For any speed other than GOOD or MEDIUM, netType is cleared so the tip shows
                // only the bad-network text.
                netType = "";
                netSpeed = getResources().getString(R.string.net_bad);
                mTextTip.setTextColor(getResources().getColor(R.color.weboff));
                tipIv.setBackgroundResource(R.drawable.iconlogin_weboff);
                dynamicAddSkinEnableView(tipIv, "background",
                        R.drawable.iconlogin_weboff);
                dynamicAddSkinEnableView(mTextTip, "textColor",
                        R.color.weboff);
            }
            mTextTip.setText(netType + netSpeed);
        }

        /**
         * Resets the tip to its checking look, then records the type and starts any parked login
         * on the matching path.
         */
        @Override
        public void onIraiType(IraiType iraiType) {
            Logcat.d(TAG, "onIraiType " + iraiType);
            mTextTip.setTextColor(getResources().getColor(R.color.webok));
            tipIv.setBackgroundResource(R.drawable.iconlogin_webget);
            dynamicAddSkinEnableView(tipIv, "background",
                    R.drawable.iconlogin_webget);
            dynamicAddSkinEnableView(mTextTip, "textColor",
                    R.color.webok);
            tipIv.startAnimation(rotateAnimation);
            // The saved LAN setting overrides whatever type the checker reported.
            if (SpUtils.isInLan()) {
                iraiType = IraiType.LAN;
            }
            // Internet and timeout both count as outside the network and lead to the VPN login.
            if (iraiType == IraiType.INTERNET || iraiType == IraiType.TIMEOUT) {
                netType = getResources().getString(R.string.outNet);
                myIraiType = iraiType;
                if (isLogining) {
                    isLogining = false;
                    toLoginByVpn();
                }
            } else if (iraiType == IraiType.LAN) {
                netType = getResources().getString(R.string.inNet);
                myIraiType = iraiType;
                if (isLogining) {
                    isLogining = false;
                    toLogin();
                }
            } else if (iraiType == IraiType.NONE) {
                myIraiType = iraiType;
                netType = getResources().getString(R.string.net_bad);
                mTextTip.setTextColor(getResources().getColor(R.color.weboff));
                tipIv.setBackgroundResource(R.drawable.iconlogin_weboff);
                dynamicAddSkinEnableView(tipIv, "background",
                        R.drawable.iconlogin_weboff);
                dynamicAddSkinEnableView(mTextTip, "textColor",
                        R.color.weboff);
                tipIv.clearAnimation();
                if (isLogining) {
                    isLogining = false;
                    islogin = false;
                    progressDialog.cancel();
                    toastAction.makeToast(getResources().getString(
                            R.string.login_connent_error_bad_net));
                }
            }
            // Only the type is shown here; the speed is appended again at the next onIraiSpeed.
            mTextTip.setText(netType);
        }

        @Override
        public void onUserAscription(ResultBean userAcscription) {
            Logcat.d(TAG, "GestureVerifyPad onUserAscription begin....");
            // False after onPause, so a server list that arrives while another screen is in front
            // is ignored here.
            boolean isJustStartProgramFirstTime = isresume;
            if (!isJustStartProgramFirstTime) {
                Logcat
                        .d(
                                TAG,
                                "GestureVerifyPad onUserAscription, means from loginactivity, so return...");
                return;
            }
            List<CsServerListBean> sbList = null;

            // Both bean types carry a server list, which is logged and saved as JSON; a null list
            // is still saved, as the JSON literal null.
            if (userAcscription instanceof CsSysConfigBean
                    || userAcscription instanceof CsUserAscriptionBean) {
                if (userAcscription instanceof CsSysConfigBean) {
                    sbList = ((CsSysConfigBean) userAcscription)
                            .getServerList();
                } else if (userAcscription instanceof CsUserAscriptionBean) {
                    sbList = ((CsUserAscriptionBean) userAcscription)
                            .getServerList();
                }
                if (sbList != null) {
                    for (CsServerListBean oneserver : sbList) {
                        Logcat.d(TAG, "cityname:" + oneserver.getCityName()
                                + " id:" + oneserver.getId()
                                + " innerIP:" + oneserver.getInnerIp());
                    }
                }
                Gson gson = new Gson();
                String gsonString = gson.toJson(sbList);
                Logcat.d(TAG, "GSON:" + gsonString);
                SpUtils.saveDomainServerStr(gsonString);
            }
            // && binds tighter than ||, so this logs in directly when a server is already selected
            // or the list is null or empty; e.g. no selection and three servers fall through to
            // the else branch.
            String selectedDomainServerStr = SpUtils.getInneripSelectedStr();
            if (selectedDomainServerStr != null
                    && !selectedDomainServerStr.isEmpty()
                    || sbList == null || sbList.size() == 0) {
                Logcat.d(TAG, "GestureVerify onUserAscription......login directly");
                iraiServiceBinderProxy
                        .toLoginUserAscription(selectedDomainServerStr);
            } else {
                // A single server needs no choice, so its inner IP is used directly.
                if (sbList.size() == 1) {
                    Logcat.d(TAG,
                            "domain server is one domain, login without popwindow show....");
                    iraiServiceBinderProxy.toLoginUserAscription(sbList.get(0)
                            .getInnerIp());
                } else {
                    // Several servers and no saved selection: the toast asks the user to sign in
                    // again with account and password, the open activities are destroyed, the
                    // VPN-logout flag is set, the user is logged out and LoginActivity is opened.
                    toastAction.makeToast("该用户为多域用户，请使用账号和密码重新登录。");
                    Logcat.d(TAG, "onUserAscription is the first time in GestureVerify, so go to login activity..");
                    MyApplication.destoryActivity();
                    iraiServiceBinderProxy.setIsVpnlogout(true);
                    toLoginOut();
                    Intent intent = new Intent(GestureVerifyActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

}
