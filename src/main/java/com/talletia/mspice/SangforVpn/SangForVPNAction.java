/*
 * Signs a user in to a VPN gateway through the SangforAuthManager SDK and reports each outcome to
 * an ISangForVPNCallBack. startVpn stores the session parameters and normalizes the gateway
 * address into an https URL. startVPNInitAndLogin then fetches a UAC token for the user on a
 * worker thread, unless one is cached, and hands it back to the main thread through MyHandler.
 * startVPNLoginWithUacToken calls the SDK with an encoded user name and the token in the password
 * slot. The SDK answers through the LoginResultListener and RandCodeListener methods here: success
 * and failure go to the callback, while requests for extra credentials open an auth dialog whose
 * input is sent back by commitAdditional. All of this shares one set of mutable fields and a
 * single resultBean that is overwritten before every report.
 */
package com.talletia.mspice.SangforVpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.ChallengeMessage;
import com.sangfor.ssl.ChangePswMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.RandCodeListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.SmsMessage;
import com.sangfor.ssl.StatusChangedReason;
import com.sangfor.ssl.common.ErrorCode;
import com.talletia.mspice.AppInit;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.VPNAction;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.VPNResultBean;
import com.talletia.mspice.http.HttpsPostJson;
import com.talletia.mspice.http.invoker.InetAddressInvoker;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.NetworkUtil;
import com.talletia.mspice.util.StringAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance holds a single login session at a time; every startVpn call overwrites the
 * user, address and activity used by the callbacks that follow.
 */
public class SangForVPNAction implements LoginResultListener, RandCodeListener {


    public static final String TAG = SangForVPNAction.class.getSimpleName();

    // 验证方式
    private static final int AUTH_TYPE_CERT = 0;
    /**
     * These codes are compared with the authType the SDK passes to onLoginProcess, and they pick
     * both the dialog layout and the SDK method used to submit it.
     */
    private static final int AUTH_TYPE_PSW = 1;
    private static final int AUTH_TYPE_SMS = 2;
    private static final int AUTH_TYPE_RADIUS = 6;
    private static final int AUTH_TYPE_TOKEN = 7;
    private static final int AUTH_TYPE_RENEWPSW_BYTOKEN = 18;
    private static final int AUTH_TYPE_RENEWPSW = 20;
    private static final int AUTH_TYPE_RANDCODE = 22;


    /**
     * Only stored and returned by the accessor pair at the end of the class.
     */
    private Handler handler = null;

    /**
     * Set once in the constructor from the SDK singleton, so every call here acts on that shared
     * manager.
     */
    private SangforAuthManager mSFManager = null;

    private ISangForVPNCallBack sfVPNCallBack;

    /**
     * Always L3VPN here; this value is passed to startPasswordAuthLogin.
     */
    private IConstants.VPNMode mVpnMode = IConstants.VPNMode.L3VPN;
    private String mVpnAddress = "";
    /**
     * Parsed in startVpn from mVpnAddress after the https prefix is added; it is null until the
     * first successful parse.
     */
    private URL mVpnAddressURL = null;
    private String mUserName = "";
    private String mUserPassword = "";
    /**
     * Cleared on the worker thread before the token request when SpUtils says no time-based
     * password is needed.
     */
    private String mTimePassword = "";
    private String mUACToken = "";
    /**
     * Client address sent with the UAC token request; startVpn falls back to the local IP when it
     * is null or blank.
     */
    private String loginClientIp = "";
    /**
     * Request code for the certificate file picker; the picked file returns to attachActivity's
     * onActivityResult with this code.
     */
    private final static int DIALOG_CERTFILE_REQUESTCODE = 0x22;
    public static final int DEFAULT_CONNECT_TIME_OUT = 5;
    /**
     * 验证码（带图验证时）
     */
    private ImageView mRandCodeView = null;
    /**
     * 证书登陆时，用于显示路径的
     */
    private EditText mCertPathDialogEditView = null;

    /**
     * Current supplementary-auth dialog, built by createAuthDialog and shown by onLoginProcess.
     */
    private AlertDialog mDialog;
    /**
     * Activity from the latest startVpn call, used for toasts, dialogs, layout inflation and as
     * the context for the SDK login.
     */
    private Activity attachActivity;

    private ProgressDialog mProgressDialog = null;
    private static final int DEFAULT_SMS_COUNTDOWN = 30;
    /**
     * Last countdown length applied to the SMS resend button, in seconds.
     */
    private int mSmsRefreshTime = DEFAULT_SMS_COUNTDOWN;

    //vpnAddress-ip
    private Map<String, String> vpnAddrMap;
    //userName-uacToken
    private Map<String, String> uacTokenMap;
    //userName-password the uacToken was fetched with
    private Map<String, String> uacPasswordMap;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it binds to the
     * looper of the constructing thread; that thread must have a looper for the worker thread's
     * messages to arrive.
     */
    private MyHandler myHandler;

    /**
     * Non-null once a status listener is registered with the SDK; it stops a second one being
     * added on later logins.
     */
    private OnStatusChangedListener mStatusChangedListener;


    /**
     * Brings results from background work back to the looper thread so the SDK login and the
     * callback run there, not on the worker.
     */
    class MyHandler extends Handler {
        static final int MSG_GET_IP_ADDR = 0;
        static final int MSG_GET_UAC_TOKEN = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_IP_ADDR:
                    // Reads whatever the invoker last produced; a usable string is cached under
                    // the current normalized address and login continues, otherwise
                    // VPN_GET_IP_ADDR_ERR is reported.
                    String vpn = (String) inetAddressInvoker.getResult();
                    Log.e(TAG, "MSG_GET_IP_ADDR vpn = " + vpn);
                    if (StringAction.isAvailable(vpn)) {
                        vpnAddrMap.put(mVpnAddress, vpn);
                        startVPNInitAndLogin();
                    } else {
                        resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
                        resultBean.setMesg("get VPN ip error");
                        if (sfVPNCallBack != null) {
                            sfVPNCallBack.onSangForVpnCallBack(resultBean);
                        }
                    }
                    break;
                case MSG_GET_UAC_TOKEN:
                    // The worker thread always sends a Bundle; it is empty when HttpsPostJson
                    // returned null, so "token" and "errorMsg" both read as null.
                    Bundle bunddle = msg.getData();
                    String UACToken = bunddle.getString("token");
                    Log.i(TAG, "MSG_GET_UAC_TOKEN token available = " + StringAction.isAvailable(UACToken));
                    // Only an available token is cached and used for login; any other value ends
                    // the attempt with VPN_GET_UAC_TOKEN_ERR and the server's error text.
                    if (StringAction.isAvailable(UACToken)) {
                        mUACToken = UACToken;
                        // The token is cached with the password it was fetched with; startVpn
                        // compares against that password to decide whether the cached token is
                        // still valid.
                        uacTokenMap.put(mUserName, UACToken);
                        uacPasswordMap.put(mUserName, mUserPassword);
                        startVPNLoginWithUacToken();
                    } else {
                        //get uac token fail
                        resultBean.setResult(VPNResultBean.VPN_GET_UAC_TOKEN_ERR);
                        resultBean.setMesg(bunddle.getString("errorMsg"));
                        if (sfVPNCallBack != null) {
                            sfVPNCallBack.onSangForVpnCallBack(resultBean);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A single result object reused for every report, so a callback that keeps it will see it
     * change on the next report.
     */
    private ResultBean resultBean;

    /**
     * Sets up the caches and SDK manager and registers the app's own package as allowed to use the
     * L3VPN tunnel; the callback may be null, in which case results are built but never delivered.
     */
    public SangForVPNAction(ISangForVPNCallBack callBack) {
        this.sfVPNCallBack = callBack;

        this.myHandler = new MyHandler();
        this.vpnAddrMap = new HashMap<String, String>();
        this.uacTokenMap = new HashMap<String, String>();
        this.uacPasswordMap = new HashMap<String, String>();

        this.resultBean = new VPNResultBean();
        mSFManager = SangforAuthManager.getInstance();
        this.inetAddressInvoker = new InetAddressInvoker();
        List<String> list = new ArrayList<String>();
        Logcat.d(TAG, "packageName = " + AppInit.getPackageName());
        list.add(AppInit.getPackageName());
        SangforAuthManager.getInstance().addAllowedL3VPNApps(list);
    }

    /**
     * Used only by the holder below, so the instance from getInstance has a null callback and
     * every null-checked report is skipped.
     */
    private SangForVPNAction() {
        this(null);

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, on the calling thread,
     * which also fixes the looper MyHandler posts to.
     */
    private static class SFVPNActionHolder {
        private static final SangForVPNAction instance = new SangForVPNAction();
    }

    public synchronized static SangForVPNAction getInstance() {
        return SFVPNActionHolder.instance;
    }

    /**
     * Convenience overloads fill in defaults step by step: an empty time password, then the local
     * IP as client address, then port 443.
     */
    public void startVpn(Activity activity, String vpnAddr, String username, String password) {
        this.startVpn(activity, vpnAddr, username, password, "");// default not use time
    }

    public void startVpn(Activity activity, String vpnAddr, String username, String password, String timePassword) {
        startVpn(activity, vpnAddr, username, password, timePassword, NetworkUtil.getLocalIP());
    }

    public void startVpn(Activity activity, String vpnAddr, String username, String password, String timePassword, String clientAddr) {
        this.startVpn(activity, vpnAddr, username, password, timePassword, clientAddr, 443);
    }

    /**
     * Main entry point. It resets session state, normalizes the address, and either reports an
     * address error or starts token fetch and login.
     */
    public void startVpn(Activity activity, String vpnAddr, String username, String password, String timePassword, String clientAddr, int port) {
        // Drops the cached token when the password differs from the one it was fetched with; on a
        // first login there is no cached password, so the lookup gives null and the removal does
        // nothing.
        if (!TextUtils.equals(password, uacPasswordMap.get(username))) {
            uacTokenMap.remove(username);
        }
        this.mVpnAddress = vpnAddr;
        this.mUserName = username;
        this.mUserPassword = password;
        this.mTimePassword = timePassword;
        this.loginClientIp = clientAddr;
        this.attachActivity = activity;
        // The blank check runs after clientAddr is stored, so a blank value given by the caller is
        // replaced with the local IP.
        if (loginClientIp == null || loginClientIp.trim().length() == 0)
            loginClientIp = NetworkUtil.getLocalIP();
        Log.e(TAG, "LocalIP============" + NetworkUtil.getLocalIP());
        Log.e(TAG, "startVpn : vpnAddr = " + vpnAddr + ", username = " + username + ", password = ******" + ", timePass = ******" + "," + "clientAddr=" + clientAddr);
        // A null or blank address is replaced by a fixed default, and three specific addresses are
        // swapped for fixed partner addresses before the URL is built.
        if (mVpnAddress == null || this.mVpnAddress.trim().length() == 0)
            mVpnAddress = "203.0.113.31";
        else {
            if ("203.0.113.10".equals(mVpnAddress))
                this.mVpnAddress = "203.0.113.11";
            else if ("203.0.113.20".equals(mVpnAddress))
                this.mVpnAddress = "203.0.113.21";
            else if ("203.0.113.30".equals(mVpnAddress))
                this.mVpnAddress = "203.0.113.31";
        }
        try {
            if (!mVpnAddress.startsWith("https://")) {
                if (mVpnAddress.indexOf("//") != -1) {
                    resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_IP_PROTOCAL_ERROR));
                    if (sfVPNCallBack != null) {
                        sfVPNCallBack.onSangForVpnCallBack(resultBean);
                    }
                    return;
                }
                mVpnAddress = "https://" + mVpnAddress;
            }
            // new URL can still fail, for example on an unknown port syntax; that is reported as
            // VPN_GET_IP_ADDR_ERR, as in the handler's IP branch.
            mVpnAddressURL = new URL(mVpnAddress);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
            resultBean.setMesg("get VPN ip error");
            if (sfVPNCallBack != null) {
                sfVPNCallBack.onSangForVpnCallBack(resultBean);
            }
            return;
        }
        // Reached only with a parsed mVpnAddressURL, which the SDK login later needs.
        startVPNInitAndLogin();
    }

    /**
     * 停止VPN服务
     */
    public void stopVpn() {
        // Falls back to the SDK singleton when the field is null; both paths log out the same
        // shared SDK session.
        Log.d(TAG, "stopVpn");
        if (mSFManager != null) {
            mSFManager.vpnLogout();
        } else {
            SangforAuthManager.getInstance().vpnLogout();
        }
    }

    /**
     * VPN登录回调接口
     */
    public static interface ISangForVPNCallBack {
        public void onSangForVpnCallBack(ResultBean resultBean);
    }

    /**
     * VPN登录失败后调用，属于LoginResultListener监听接口
     */
    @Override
    public void onLoginFailed(ErrorCode errorCode, String errorMsg) {
        Log.e(TAG, "***************vpn onloginfailed " + errorMsg);
        String loginFailedMesg = errorMsg;
        // An invalid-password error is shown with a localized message; any other error keeps the
        // SDK's text.
        if (ErrorCode.SF_ERROR_PASSWOR_INVALID.value() == errorCode.value()) {
            loginFailedMesg = MyRInfo.getStringByID(R.string.login_failed_1101);
        }
        // Removing the token makes the next startVpn fetch a fresh one instead of retrying with a
        // token that just failed.
        uacTokenMap.remove(mUserName);
        resultBean.setResult(VPNResultBean.VPN_CONNECT_FAILED);
        resultBean.setMesg(loginFailedMesg);
        if (sfVPNCallBack != null) {
            sfVPNCallBack.onSangForVpnCallBack(resultBean);
        }
    }

    /**
     * 服务器需要补充信息的回调方法
     */
    @Override
    public void onLoginProcess(int authType, BaseMessage message) {
        Log.e(TAG, "***************zuohe vpnonLoginProcess");
        // Uses attachActivity from the last startVpn, so this callback expects that activity to
        // still be alive.
        Toast.makeText(attachActivity, attachActivity.getString(R.string.VPN_NEEDADD_LOGININFO) + VPNAction.getAuthTypeDescription(authType), Toast.LENGTH_SHORT).show();
        // createAuthDialog assigns mDialog, so it must run before the show call below.
        createAuthDialog(new SangforAuthDialog(attachActivity), authType, message);
        mDialog.show();
    }


    /**
     * VPN登录成功
     */
    @Override
    public void onLoginSuccess() {
        Log.e(TAG, "***************vpn onLoginSuccess***************");
        // Success is reported only here; the status listener separately reports reconnects.
        resultBean.setResult(VPNResultBean.VPN_CONNECT_SUCCESS);
        resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_SERVICE_LOGIN_SUCCESS));
        if (sfVPNCallBack != null) {
            sfVPNCallBack.onSangForVpnCallBack(resultBean);
        }
    }

    /**
     * @param authType 验证方式
     * @param resID    对话框视图布局id
     * @param message  具体的验证对象
     * @return view
     */
    public View createDialogView(int authType, int resID, BaseMessage message) {
        // Inflates the layout chosen for authType and wires up only the parts that need setup
        // before display; password and token dialogs need none.
        View dialogView = attachActivity.getLayoutInflater().inflate(resID, null);
        switch (authType) {
            case AUTH_TYPE_RANDCODE:
                mRandCodeView = (ImageView) dialogView.findViewById(R.id.iv_graphCode);
                // The listener is registered before reacquireRandCode so the image the SDK returns
                // reaches onShowRandCode, which needs mRandCodeView set just above.
                try {
                    mSFManager.setRandCodeListener(this);
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                }
                mSFManager.reacquireRandCode();
                mRandCodeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSFManager.reacquireRandCode();
                    }
                });
                break;
            case AUTH_TYPE_SMS:
                TextView phoneNumberHintTv = (TextView) dialogView.findViewById(R.id.tv_tel);
                final Button btnGetVerficationCode = (Button) dialogView.findViewById(R.id.bt_getVerficationCode);
                String phoneNumber = "";
                if (message instanceof SmsMessage) {
                    phoneNumber = ((SmsMessage) message).getPhoneNum();
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneNumberHintTv.setText(R.string.str_not_get_phone_number);
                } else {
                    phoneNumberHintTv.setText(attachActivity.getString(R.string.str_phone_number) + phoneNumber);
                }
                // The countdown is read from message cast to SmsMessage, so this branch expects
                // the SDK to pass an SmsMessage for SMS auth; a negative value becomes 30 seconds
                // in smsCountDownTimer.
                smsCountDownTimer(btnGetVerficationCode, ((SmsMessage) message).getCountDown());
                btnGetVerficationCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reacquireSmsCode runs in doInBackground, off the UI thread; the
                        // countdown restarts only when the SDK returns a message, otherwise the
                        // button stays as the last timer left it.
                        new AsyncTask<Void, Void, SmsMessage>() {
                            @Override
                            protected SmsMessage doInBackground(Void... params) {
                                return mSFManager.reacquireSmsCode();
                            }

                            @Override
                            protected void onPostExecute(SmsMessage message) {
                                if (message != null) {
                                    smsCountDownTimer(btnGetVerficationCode, message.getCountDown());
                                }
                            }
                        }.execute();
                    }
                });
                break;
            case AUTH_TYPE_CERT:
                // Kept in a field because commitAdditional reads the certificate path from it when
                // the dialog is submitted.
                mCertPathDialogEditView = (EditText) dialogView.findViewById(R.id.et_certPath);
                TextView certPathTextView = (TextView) dialogView.findViewById(R.id.tv_certPath);
                certPathTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openSystemFile(DIALOG_CERTFILE_REQUESTCODE);
                    }
                });
                break;
            case AUTH_TYPE_RADIUS:
                TextView radiusTipsTv = (TextView) dialogView.findViewById(R.id.tv_reminder);
                String challengeMsg = "";
                if (message instanceof ChallengeMessage) {
                    challengeMsg = ((ChallengeMessage) message).getChallengeMsg();
                }
                if (TextUtils.isEmpty(challengeMsg)) {
                    radiusTipsTv.setText(R.string.str_no_hint);
                } else {
                    radiusTipsTv.setText(attachActivity.getString(R.string.str_hint) + challengeMsg);
                }
                break;
            // Both password-renewal types share the policy layout; they differ only in the SDK
            // call made in commitAdditional.
            case AUTH_TYPE_RENEWPSW_BYTOKEN:
            case AUTH_TYPE_RENEWPSW:
                TextView renewPwdPolicyMsgTv = (TextView) dialogView.findViewById(R.id.tv_policy);
                String policyMsg = "";
                if (message instanceof ChangePswMessage) {
                    policyMsg = ((ChangePswMessage) message).getPolicyMsg();
                }
                if (TextUtils.isEmpty(policyMsg)) {
                    renewPwdPolicyMsgTv.setText(R.string.str_no_policy);
                } else {
                    renewPwdPolicyMsgTv.setText(attachActivity.getString(R.string.str_policy_hint) + "\n" + policyMsg);
                }
                break;
            case AUTH_TYPE_TOKEN:
            case AUTH_TYPE_PSW:
            default:
                break;
        }
        return dialogView;
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // Dismisses and clears the dialog only while it is showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 验证信息输入完成点击确定后处理信息
     */
    public void commitAdditional(int authType, View dialogView) {
        // Reads the fields of the dialog built for the same authType and passes them to the
        // matching SDK auth call; the SDK's answer comes back through the LoginResultListener
        // methods.
        switch (authType) {
            case AUTH_TYPE_PSW:
                try {
                    EditText userNameEt = (EditText) dialogView.findViewById(R.id.et_username);
                    EditText pswEt = (EditText) dialogView.findViewById(R.id.et_password);
                    mSFManager.doPasswordAuth(userNameEt.getText().toString(), pswEt.getText().toString());
                } catch (SFException e) {
                    // An SDK exception in any branch is reported as a failed login.
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_SMS:
                try {
                    EditText verificationCodeEt = (EditText) dialogView.findViewById(R.id.et_verficationCode);
                    mSFManager.doSMSAuth(verificationCodeEt.getText().toString());
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_TOKEN:
                try {
                    EditText dynamicTokenEt = (EditText) dialogView.findViewById(R.id.et_dynamicToken);
                    mSFManager.doTokenAuth(dynamicTokenEt.getText().toString());
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_RANDCODE:
                try {
                    EditText randCodeET = (EditText) dialogView.findViewById(R.id.et_graphCode);
                    String randCode = randCodeET.getText().toString();
                    mSFManager.doRandCodeAuth(randCode);
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_CERT:
                try {
                    EditText certPswEt = (EditText) dialogView.findViewById(R.id.et_certPwd);
                    mSFManager.doCertificateAuth(mCertPathDialogEditView.getText().toString(), certPswEt.getText().toString());
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_RENEWPSW:
                try {
                    EditText oldPwdEt = (EditText) dialogView.findViewById(R.id.et_oldpwd);
                    EditText newPwdEt = (EditText) dialogView.findViewById(R.id.et_newpwd);
                    EditText reNewPwdEt = (EditText) dialogView.findViewById(R.id.et_renewpwd);
                    String oldPwd = oldPwdEt.getText().toString();
                    String newPwd = newPwdEt.getText().toString();
                    String reNewPwd = reNewPwdEt.getText().toString();
                    // When the two new passwords differ, the waiting dialog is closed and a toast
                    // is shown, but no SDK call or callback follows, so the login stays pending
                    // until the user retries.
                    if (newPwd.equals(reNewPwd)) {
                        mSFManager.doRenewPasswordAuth(oldPwd, newPwd);
                    } else {
                        cancelWaitingProgressDialog();
                        Toast.makeText(attachActivity, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
                    }
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_RENEWPSW_BYTOKEN:
                try {
                    EditText newPwdEt = (EditText) dialogView.findViewById(R.id.et_newpwd);
                    EditText reNewPwdEt = (EditText) dialogView.findViewById(R.id.et_renewpwd);
                    String newPwd = newPwdEt.getText().toString();
                    String reNewPwd = reNewPwdEt.getText().toString();
                    if (newPwd.equals(reNewPwd)) {
                        mSFManager.doRenewPasswordAuth(newPwd);
                    } else {
                        cancelWaitingProgressDialog();
                        Toast.makeText(attachActivity, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
                    }
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            case AUTH_TYPE_RADIUS:
                try {
                    EditText authAnswerEt = (EditText) dialogView.findViewById(R.id.et_authAnswer);
                    mSFManager.doRadiusAuth(authAnswerEt.getText().toString());
                } catch (SFException e) {
                    com.sangfor.bugreport.logger.Log.info(TAG, "SFException:%s", e);
                    onLoginFailed(ErrorCode.SF_ERROR_AUTH_FAILED, e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any showing dialog, builds the view for authType, and wires commit and cancel; the
     * caller shows the dialog afterwards.
     */
    public void createAuthDialog(SangforAuthDialog builder, final int authType, BaseMessage message) {
        closeDialog();
        String dialogTitle = VPNAction.getDialogTitle(authType);
        final View dialogView = createDialogView(authType, VPNAction.getAuthDialogViewId(authType), message);
        builder.createDialog(dialogTitle, dialogView);
        builder.setPositiveButton(R.string.str_commit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog();
                // The dialog is closed first so a new dialog opened by the SDK's next
                // onLoginProcess is not dismissed by this handler.
                commitAdditional(authType, dialogView);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog();
                // Cancelling reports result code 10 with a fixed message.
                resultBean.setResult(10);
                resultBean.setMesg("VPN login cancelled");
                if (sfVPNCallBack != null) {
                    sfVPNCallBack.onSangForVpnCallBack(resultBean);
                }
            }
        });
        mDialog = builder.create();
    }

    /**
     * Disables the button and shows the remaining seconds until the timer ends, then re-enables
     * it. A countdown of 5 gives about five one-second ticks; the label uses millisUntilFinished /
     * 1000, which rounds down, and a negative countdown falls back to DEFAULT_SMS_COUNTDOWN.
     */
    private void smsCountDownTimer(final Button btn, int countDown) {
        mSmsRefreshTime = countDown < 0 ? DEFAULT_SMS_COUNTDOWN : countDown;
        new CountDownTimer(mSmsRefreshTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setText((millisUntilFinished / 1000) + attachActivity.getString(R.string.str_after_time_resend));
                btn.setTextColor(Color.parseColor("#708090"));
                btn.setClickable(false);
            }

            @Override
            public void onFinish() {
                btn.setText(R.string.str_resend);
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setClickable(true);
            }
        }.start();
    }

    /**
     * 返回只含最低字节的单字节数组
     *
     * @param height 整数值
     * @return byte[]
     */
    public static byte[] intToByteArray(int height) {
        // Returns a one-element array holding only the lowest eight bits of the value: 300 gives
        // 44 (0x12C & 0xFF = 0x2C), and 0x1234 gives 0x34.
        byte[] b = new byte[1];
        b[0] = (byte) ((height >> 24) & 0xff);
        b[0] = (byte) (height & 0xff);
        return b;
    }

    @Override
    public void onShowRandCode(Drawable drawable) {
        Log.d(TAG, " ShowRandCode");
        // Called by the SDK after reacquireRandCode; it needs the rand-code dialog to have been
        // built so mRandCodeView is set.
        mRandCodeView.setImageDrawable(drawable);
    }

    protected void createWaitingProgressDialog() {
        // Shows a new, non-cancelable spinner only when none is showing, so repeated calls do not
        // stack dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(attachActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(attachActivity.getString(R.string.str_waiting));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void cancelWaitingProgressDialog() {
        // Clears the field after dismissing so the next createWaitingProgressDialog builds a fresh
        // dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 开始VPN登录啊
     */
    private void startVPNInitAndLogin() {
        //新登录
        if (!this.uacTokenMap.containsKey(mUserName)) {
            //创建线程，去获取uac token
            new Thread() {
                @Override
                public void run() {
                    // The time password is cleared here rather than in startVpn, so the SpUtils
                    // setting is read when the request is made.
                    if (!SpUtils.isNeedTimePassword()) {
                        mTimePassword = "";
                    }
                    //获取uac token
                    Map<String, String> map = HttpsPostJson.getUACToken(mUserName, mUserPassword, mTimePassword, loginClientIp);
                    //通知主线程，获取到了uac token
                    Message msg = myHandler.obtainMessage(MyHandler.MSG_GET_UAC_TOKEN);
                    Bundle bundle = new Bundle();
                    // A null map still sends the message with an empty bundle, so the handler
                    // always runs and takes its token-error branch when there is no token.
                    if (map != null) {
                        String code = map.get("code");
                        String uactoken = map.get("token");
                        String errorMsg = map.get("errorMsg");
                        bundle.putString("code", code);
                        bundle.putString("token", uactoken);
                        bundle.putString("errorMsg", errorMsg);
                    }
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                }
            }.start();
        } else {
            // A cached token skips the network call and logs in at once on the current thread.
            startVPNLoginWithUacToken();
        }
    }

    /**
     * 在主线程调用，已有uac token时开始登录
     */
    private void startVPNLoginWithUacToken() {
        // Does nothing when the activity is finishing, and in that case no result is reported to
        // the callback.
        if (!attachActivity.isFinishing()) {
            // Registers this object as the login listener before the login call so its result
            // reaches onLoginSuccess, onLoginFailed or onLoginProcess.
            initLoginParms();
            try {
                addStatusChangedListener();
                // The pattern formats to 15 characters (six two-digit fields plus three
                // millisecond digits), so the length character for the time is always code 15.
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHMMssSSS");
                String time = sdf.format(new Date());
                //username = (strlen->as char) userName + (strlen->as char) now time + "d"
                String paramString = "%c%s%c%s";
                // Each part is prefixed with a char whose code is its length. For user "bob" the
                // result is char 3, "bob", char 15, the 15-character time, then "d".
                String userNameTemp = String.format(paramString, mUserName.length(), mUserName, time.length(), time);
                String mc = "d";
                userNameTemp += mc;

                // Read from the cache rather than mUACToken, so it works whether the token was
                // just fetched or cached by an earlier login.
                String uacToken = uacTokenMap.get(mUserName);

                Logcat.e(TAG, "startPasswordAuthLogin*****" + "mVpnMode:" + mVpnMode + ",mVpnAddressURL:"
                        + mVpnAddressURL + ",\nuserName:" + "**" + userNameTemp + ",userPassword:******");
                // The UAC token is passed in the password slot of the SDK's password login.
                mSFManager.startPasswordAuthLogin(attachActivity.getApplication(), attachActivity, mVpnMode, mVpnAddressURL, userNameTemp, uacToken);
            } catch (SFException e1) {
                // An SDK exception is reported as VPN_CONNECT_FAILED with the exception's message.
                Log.i(TAG, "SFException:%s", e1);
                resultBean.setResult(VPNResultBean.VPN_CONNECT_FAILED);
                resultBean.setMesg(e1.getMessage());
                if (sfVPNCallBack != null) {
                    sfVPNCallBack.onSangForVpnCallBack(resultBean);
                }
            }
        }
    }

    private void openSystemFile(int dialogType) {
        // Opens any openable file type in the system picker; the result goes to attachActivity
        // with the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        attachActivity.startActivityForResult(intent, dialogType);
    }

    private void initLoginParms() {
        Log.d(TAG, "initloginparms");
        try {
            // A failed listener registration is only logged, and the login attempt still goes
            // ahead.
            mSFManager.setLoginResultListener(this);
        } catch (SFException e) {
            Log.i(TAG, "SFException:%s", e);
        }
        mSFManager.setAuthConnectTimeOut(DEFAULT_CONNECT_TIME_OUT);
    }

    private void addStatusChangedListener() throws SFException {
        // The listener lives on the SDK singleton across logins, so it is registered only once per
        // instance.
        if (mStatusChangedListener != null) {
            return;
        }
        OnStatusChangedListener listener = new OnStatusChangedListener() {

            @Override
            public void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason statusChangedReason) {
                // The toast always shows, even with an empty message for statuses other than
                // online, offline or reconnected.
                String mesg = "";
                // Online and offline only show a toast. A reconnect also reports VPN_CONNECT_RECONNECT to the
                // callback, and any other status shows an empty toast.
                if (status == IConstants.VPNStatus.VPNONLINE) {
                    mesg = MyRInfo.getStringByID(R.string.VPN_SERVICE_ONLINE);
                } else if (status == IConstants.VPNStatus.VPNOFFLINE) {
                    mesg = MyRInfo.getStringByID(R.string.VPN_SERVICE_OFFLINE);
                } else if (status == IConstants.VPNStatus.VPNRECONNECTED) {
                    mesg = MyRInfo.getStringByID(R.string.VPN_RECONNECTED);
                    resultBean.setResult(VPNResultBean.VPN_CONNECT_RECONNECT);
                    resultBean.setMesg(" VPN is reconnect");
                    Logcat.e(TAG, "VPN is reconnect=======" + new Date());
                    if (sfVPNCallBack != null) {
                        sfVPNCallBack.onSangForVpnCallBack(resultBean);
                    }
                }
                Toast.makeText(attachActivity, mesg, Toast.LENGTH_SHORT).show();
            }
        };
        // The field is set only after the SDK accepts the listener, so a failed add lets the next
        // login try again.
        mSFManager.addStatusChangedListener(listener);
        mStatusChangedListener = listener;
    }

    public boolean ifOnLine() {
        // Returns true only when the SDK reports VPNONLINE; any other status, or a null manager,
        // gives false.
        boolean ifOnline = false;
        if (mSFManager != null) {
            IConstants.VPNStatus currentStatus = mSFManager.queryStatus();
            if (currentStatus == IConstants.VPNStatus.VPNONLINE) {
                ifOnline = true;
            } else if (currentStatus == IConstants.VPNStatus.VPNOFFLINE) {
                ifOnline = false;
            }
        }
        return ifOnline;
    }

    /**
     * Returns the handler last set by setHandler, or null if none was set.
     */
    public Handler getHandler() {
        return this.handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Its result is read by the MSG_GET_IP_ADDR branch of MyHandler.
     */
    private InetAddressInvoker inetAddressInvoker;
}
