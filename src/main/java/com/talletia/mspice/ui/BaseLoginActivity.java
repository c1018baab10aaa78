/*
 * Drives the login screen shared by the phone and pad layouts. It reloads the last server
 * addresses and saved user names, classifies the network as LAN, INTERNET or TIMEOUT, and sends
 * the credentials through the bound service proxy. A login records the credentials and sets
 * isLogin; if the network type is still null it sets isStartLogin, so the next network result
 * calls toLoginIn. Service replies reach mIIraiLoginCallBack, which turns them into MsgType
 * messages on uiHandler. Subclasses supply the views, uiHandler and the refresh after resume.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldetix.mobile.R;
import com.sangfor.ssl.SangforAuthManager;
import com.talletia.mspice.CheckNetAndSpeendAction;
import com.talletia.mspice.CheckNetAndSpeendAction.INectCheckCallBack;
import com.talletia.mspice.MsgType;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean.Desktop;
import com.talletia.mspice.entity.json.CsServerListBean;
import com.talletia.mspice.entity.json.CsSysConfigBean;
import com.talletia.mspice.entity.json.CsUserAscriptionBean;
import com.talletia.mspice.receiver.ReceiverFactory;
import com.talletia.mspice.runtime.ping.PingBean;
import com.talletia.mspice.runtime.ping.PingInvoker;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack.IraiType;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;
import com.talletia.mspice.uipad.GestureEditPadActivity;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.uipad.MainPadActivity;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.NetworkUtil;
import com.talletia.mspice.util.StringAction;
import com.talletia.mspice.util.ToastAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoginActivity extends ABinderActivity {

    private static final String TAG = BaseLoginActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the last back press that showed the exit hint; a second press within
     * 2000 ms of it exits the app.
     */
    private long exitTime;// 记录退出的时间

    /**
     * 采用SharedPreferences保存的地址信息
     */
    private String lastUserName = "";// 上次登录的IRAI用户名

    /**
     * initSpData reloads lastVPNIp, lastIRAIIp and lastIpPort from SpUtils on every resume and
     * every login; they are written back only after a login that returns at least one desktop.
     */
    private String lastVPNIp = "";// VPN地址
    private String lastUACIp = "";// UAC地址
    private String lastIRAIIp = "";// IRAI地址
    private String lastIpPort = "";// IpPort

    protected final String UNINO_DOMAIN_CITY_NAME = "persist.sys.smt.clt.domainname";
    protected final String UNINO_DOMAIN_INNER_IP = "persist.sys.smt.clt.domainip";

    /**
     * 服务地址Id
     */

    private String lastIdAddress = "";

    /**
     * Created by the subclass in initUiHandler; every screen update from this class is sent to it
     * as a MsgType message.
     */
    protected Handler uiHandler;
    /**
     * Internal handler for what values 0 and 1 and MSG_NETSPEED_STATE; each case ends by posting a
     * message to uiHandler.
     */
    protected Handler handler;
    private PingInvoker pingInvoker;// 网速查询调用实体
    private CheckNetAndSpeendAction.INectCheckCallBack mINectCheckCallBack;
    /**
     * Null until the first network result arrives; login waits while it is null, and toLoginIn
     * picks the VPN or direct path from it.
     */
    private IraiType mIraiNetwork;// 网络类型

    private IIraiLoginCallBack mIIraiLoginCallBack;

    /**
     * 记录登陆是否失败 1.true：已调用登陆，没有返回登陆结果 2.false：结束登陆状态 本标识更多用作网络异常判断：网络异常出现后，清除本标识
     */
    private boolean isLogin;

    /**
     * Read from preferences; if it is on and the user has no saved gesture password, enterCanves
     * opens gesture setup instead of the main screen.
     */
    private boolean isOpenGesture;// true:开启;false:关闭

    /**
     * 用户账号列表
     */
    protected ArrayList<String> userNameList;

    /**
     * 当前user密码
     */
    private String currentPassWord;

    /**
     * 当前user名称
     */
    private String currentUserName;

    /**
     * 当前user手机令牌
     */
    private String currentTimePass;

    private MspiceDao dao;

    private ZteSpAction mZteSpAction;

    /**
     * Set when a login is asked for before the network type is known; toLoginIn and toClear clear
     * it.
     */
    private boolean isStartLogin = false;

    /**
     * Static, so it can be read without an instance; it queries SpUtils on each call.
     */
    public static String getLastUserName() {
        return SpUtils.getLastUserName();
    }

    /**
     * 加载用户
     */
    private void initData() {
        loadUsersArray();
    }

    /**
     * 设置登录 界面 更新 Handle
     */
    private void initHandler() {
        // initUiHandler must run first, because every case below posts to uiHandler.
        initUiHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                // 转发给界面处理
                case 0:
                    // Passes msg.obj on unchanged under MSG_LOGIN_SHOW_SELECT_LISTNAME.
                    Message forward = new Message();
                    forward.what = MsgType.MSG_LOGIN_SHOW_SELECT_LISTNAME;
                    forward.obj = msg.obj;
                    uiHandler.sendMessage(forward);
                    break;

                // 删除账号
                case 1:
                    // 删除user数据
                    String name = (String) msg.obj;
                    // Deletes the account named by msg.obj from the local store for the current
                    // server id and from the in-memory list, then tells the UI to refresh; that
                    // message carries no object.
                    dao = new MspiceDao();
                    dao.deleteInformation(name, lastIdAddress);
                    userNameList.remove(name);
                    Message ms = new Message();
                    ms.what = MsgType.MSG_LOGIN_SHOW_DELETE_LISTNAME;
                    uiHandler.sendMessage(ms);
                    break;

                // 网速查询结果
                case MsgType.MSG_NETSPEED_STATE:
                    // A null ping bean leaves LAN. A loss of 100 percent also gives LAN, and any
                    // other loss gives INTERNET: loss 0 gives INTERNET, loss 100 gives LAN.
                    PingBean pingBean = (PingBean) pingInvoker.getResult();
                    Message message = new Message();
                    message.what = MsgType.MSG_NET;

                    IraiType mfirst = IraiType.LAN;// 默认LAN
                    if (pingBean != null) {
                        Logcat.d(TAG, "MSG_NETSPEED_STATE " + pingBean.toString());
                        if (pingBean.getLossPacket() == 100) {
                            mfirst = IraiType.LAN;
                        } else {
                            mfirst = IraiType.INTERNET;
                        }
                    }

                    // 服务器检查的 网络质量，最好 用 这个 来 给与答案
                    mIraiNetwork = mfirst;
                    // A login that was waiting for the network type continues here.
                    if (isStartLogin) {
                        toLoginIn();
                    }

                    // Drops MSG_NET messages already queued, so the UI gets a single current
                    // update.
                    uiHandler.removeMessages(MsgType.MSG_NET);
                    uiHandler.sendMessage(message);
                    break;

                default:
                    break;
                }
            };
        };
    }

    /**
     * 初始化检测网络质量、网络类型
     */
    private void initNetAction() {
        pingInvoker = new PingInvoker();

        // Receives the results of the network check started at the end of initNetAction.
        mINectCheckCallBack = new INectCheckCallBack() {

            @Override
            public void onIraiType(IraiType iraiType) {

                // 局域网内无需检测
                if (SpUtils.isInLan()) {
                    // When SpUtils reports LAN mode, LAN replaces whatever type the check
                    // reported.
                    mIraiNetwork = IraiType.LAN;
                } else {
                    mIraiNetwork = iraiType;
                }

                Message message = new Message();
                message.what = MsgType.MSG_NET;
                uiHandler.sendMessage(message);

                if (mIraiNetwork != null) {
                    Log.d(TAG, "mIraiNetwork=" + mIraiNetwork);
                }

                // Tests the raw reported type, not mIraiNetwork, so an UNKNOWN report keeps a
                // pending login waiting even in LAN mode.
                if (isStartLogin && iraiType != IraiType.UNKNOWN) {
                    toLoginIn();
                }

            }

            @Override
            public void onIraiSpeed(ResultBean result) {
                // The speed result is forwarded only on the first speed check; otherwise the UI
                // gets a plain MSG_NET refresh.
                if (result != null && CheckNetAndSpeendAction.getAction().isFirstIraiSpeedCheck()) {
                    Message message = new Message();
                    message.what = MsgType.MSG_NET_SPEED;
                    message.obj = result;
                    uiHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = MsgType.MSG_NET;
                    uiHandler.sendMessage(message);
                }
            }
        };

        // Runs on every resume through init; onPause stops it.
        CheckNetAndSpeendAction.getAction().startCheck(mINectCheckCallBack);
    }

    /**
     * 局域网内直接设置网络类型
     *
     */
    private void initNetView() {

        // 局域网内无需检测
        if (SpUtils.isInLan()) {
            // Sets LAN at once, so a login in LAN mode does not wait for the network check.
            mIraiNetwork = IraiType.LAN;
            Message message = new Message();
            message.what = MsgType.MSG_NET;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 服务回调初始化
     */
    private void initServiceCallBack() {

        mIIraiLoginCallBack = new IIraiLoginCallBack() {

            @Override
            public void onUserAscription(final ResultBean result) {

                Logcat.d(TAG, "wsstest=================onUserAscription will implement");
                Logcat.d(TAG, "####onUserAscription, result:" + result);

                // A failed result clears isLogin and shows its message text as the failure.
                if (!result.ifSucc()) {

                    isLogin = false;
                    uiHandler.obtainMessage(MsgType.MSG_LOGIN_FAIL, result.getMesg()).sendToTarget();
                } else if (result instanceof CsSysConfigBean || result instanceof CsUserAscriptionBean) {
                    Logcat.d(TAG, "wsstest===================");
                    final List<CsServerListBean> serverList;
                    if (result instanceof CsSysConfigBean) {
                        final CsSysConfigBean tmpResult = (CsSysConfigBean) result;
                        serverList = tmpResult.getServerList();

                    } else if (result instanceof CsUserAscriptionBean) {
                        final CsUserAscriptionBean tmpResult = (CsUserAscriptionBean) result;
                        serverList = tmpResult.getServerList();

                    } else {
                        serverList = null;
                    }

                    // The server list is logged, saved to preferences as a Gson JSON string, and
                    // sent to the UI as msg.obj.
                    for (CsServerListBean tmpBean : serverList) {
                        Logcat.d(TAG, "cityname:" + tmpBean.getCityName() + " id:" + tmpBean.getId() + " innerIP:"
                                + tmpBean.getInnerIp());
                    }

                    // GSON将serverList封装为Json格式字符串
                    String gsonStr = new Gson().toJson(serverList);
                    Logcat.d(TAG, "GSON:" + gsonStr);
                    SpUtils.saveDomainServerStr(gsonStr);

                    // 获取到服务器地址后通知界面显示服务器列表
                    Message message = new Message();
                    message.what = MsgType.MSG_ON_USER_ASCRIPTION;
                    message.obj = serverList;
                    uiHandler.sendMessage(message);

                    Logcat.d(TAG, "wsstest===================2");

                }
            }

            @Override
            public void onLogin(ResultBean result) {
                Logcat.d(TAG, "WSSTEST=============onLogin");
                // Replies are ignored when this screen has no login in progress.
                if (!isLogin) {// 其他界面正在登录过程中无需重复登录
                    return;
                }

                Message message = new Message();
                result.getType();
                // A CsSysConfigBean reply reports failure but leaves isLogin set, so a later reply
                // to the same attempt is still handled.
                if (result instanceof CsSysConfigBean) {
                    Log.e(TAG, "result =CsSysConfigBean");
                    message.what = MsgType.MSG_LOGIN_FAIL;
                    message.obj = result.getMesg();
                } else {
                    isLogin = false;
                    Log.e(TAG, "result =isLogin =" + isLogin);

                    if (result instanceof CsGetDesktopListBean) {
                        CsGetDesktopListBean dl = (CsGetDesktopListBean) result;
                        List<Desktop> desktopList = dl.getDesktopList();
                        // A null or empty desktop list fails with the no-desktop text. Otherwise
                        // the login succeeds, and the addresses and user name it used are saved as
                        // the last ones.
                        if (desktopList == null || desktopList.size() == 0) {
                            // 没有桌面
                            message.what = MsgType.MSG_LOGIN_FAIL;
                            message.obj = getResources().getString(R.string.login_not_desktop);
                        } else {
                            message.what = MsgType.MSG_LOGIN_SUCEE;
                            // 保存vpn服务器地址
                            SpUtils.saveLastAddressInfo(lastVPNIp, lastIRAIIp, lastIdAddress, lastIpPort);
                            SpUtils.saveLastUserName(currentUserName);
                        }
                    } else {// 登录校验
                        message.what = MsgType.MSG_LOGIN_FAIL;
                        // Any other result type fails; a null message falls back to the
                        // unable-to-connect text.
                        message.obj =
                            result.getMesg() == null ? getResources().getString(R.string.error_ovirt_unable_to_connect)
                                : result.getMesg();

                        Logcat.d(TAG, "WSSTEST======MSG_LOGIN_FAIL");
                    }
                }

                uiHandler.sendMessage(message);
            }
        };

    }

    /**
     * Called from init on each resume and at the start of each login, so a login uses the
     * addresses currently held in preferences.
     */
    private void initSpData() {
        // 每次必将刷新
        lastVPNIp = SpUtils.getLastVPNIp();
        lastIRAIIp = SpUtils.getLastIRAIIp();
        lastIpPort = SpUtils.getLastIpPort();
        lastUserName = getLastUserName();
        isOpenGesture = SpUtils.IsOpenGesture();
        // 获取最后服务地址id
        lastIdAddress = SpUtils.getLastIdAddress();
    }

    /**
     * 清理 登录 服务已登录数据
     *
     */
    private void toClear() {

        // Resetting both flags stops a pending login from starting or a reply from being handled
        // after this point; the callback is unregistered under the class key.
        isStartLogin = false;
        isLogin = false;

        if (iraiServiceBinderProxy != null) {
            iraiServiceBinderProxy.unRegisterIraiLoginCallBack(BaseLoginActivity.class);
        }
    }

    /**
     * 设置 跳转界面
     */
    public void enterCanves() {
        Intent intent = new Intent();
        MspiceDao dao = new MspiceDao();
        // The gesture password is looked up by user name and server id. If it is empty and
        // gestures are on, the gesture editor opens; otherwise the main screen opens. The pad
        // variants are used when this is a LoginPadActivity.
        String psw = dao.getGeturePassWord(currentUserName, lastIdAddress);
        if (TextUtils.isEmpty(psw) && isOpenGesture) {
            if (this instanceof LoginPadActivity) {
                intent.setClass(this.getApplicationContext(), GestureEditPadActivity.class);
            } else {
                intent.setClass(this.getApplicationContext(), GestureEditActivity.class);
            }
        } else {
            if (this instanceof LoginPadActivity) {
                intent.setClass(this.getApplicationContext(), MainPadActivity.class);
            } else {
                intent.setClass(this.getApplicationContext(), MainActivity.class);
            }
        }

        startActivity(intent);

        // 跳转后注销登录回调
        iraiServiceBinderProxy.unRegisterIraiLoginCallBack(BaseLoginActivity.class);
    }

    public abstract void findView();

    public String getCurrentPassWord() {
        return currentPassWord;
    }

    public String getCurrentTimePass() {
        return currentTimePass;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public IraiType getIraiNetwork() {
        return mIraiNetwork;
    }

    public String getLastIRAIIp() {
        return lastIRAIIp;
    }

    public String getLastVPNIp() {
        return lastVPNIp;
    }

    /**
     * initNetAction starts the asynchronous check before the preferences load; initNetView may
     * then set LAN at once.
     */
    public void init() {

        initNetAction();

        initSpData();
        initData();
        initNetView();
    }

    public abstract void initUiHandler();

    public abstract void initView();

    public boolean isAvailable(String userName, String password) {
        return isAvailable(userName, password, "");
    }

    /**
     * With an INTERNET or TIMEOUT network and no saved VPN address, it warns and returns false; a
     * null network skips this check. It then checks the name, the password, the time password when
     * SpUtils needs one, and whether a login is in progress, showing a toast for the first check
     * that fails. It returns true only when all pass.
     */
    public boolean isAvailable(String userName, String password, String timePassword) {
        boolean flag = false;
        ToastAction ta = new ToastAction();

        if (mIraiNetwork != null) {

            // 无网络连接或者无VPN，不允许登录
            if ((mIraiNetwork.equals(IraiType.INTERNET) || mIraiNetwork.equals(IraiType.TIMEOUT))
                && !StringAction.isAvailable(SpUtils.getLastVPNIp())) {
                ta.makeToast(R.string.login_warning);
                return flag;
            }
            // 局域网内不检查vpn
        }
        if (!StringAction.isAvailable(userName)) {
            ta.makeToast(R.string.namenotnull);
        } else if (!StringAction.isAvailable(password)) {
            ta.makeToast(R.string.passwordnotnull);
        } else if (SpUtils.isNeedTimePassword() && !StringAction.isAvailable(timePassword)) {
            ta.makeToast(R.string.timepassnotnull);
        } else if (isLogin()) {
            ta.makeToast(getResources().getString(R.string.logining));
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 加载用户
     */
    public void loadUsersArray() {
        dao = new MspiceDao();
        // Scoped by the server id and address read from preferences, not by the fields.
        userNameList = (ArrayList<String>)dao.getHistoryUserNameList(SpUtils.getLastIdAddress(), SpUtils.getLastIRAIIp());
    }

    public void login(String name, String password) {
        login(name, password, "");
    }

    /**
     * The credentials are kept in fields for toLoginIn and for the retry in onActivityResult.
     */
    public void login(String name, String password, String timepass) {
        currentUserName = name;
        currentPassWord = password;
        currentTimePass = timepass;
        // 实时更新 IRAI地址信息
        initSpData();

        // isLogin is set before the request is sent so that onLogin accepts the reply.
        isLogin = true;
        if (null == mIraiNetwork) {
            isStartLogin = true;
            // 等待 获取结果
        } else {
            toLoginIn();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 retries the login with the stored credentials on RESULT_OK and otherwise
        // reports a failure with no text. Request 1 goes to the VPN authentication manager.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                login(currentUserName, currentPassWord, currentTimePass);
            } else {
                isLogin = false;
                Message message = new Message();
                message.what = MsgType.MSG_LOGIN_FAIL;
                uiHandler.sendMessage(message);
            }
        } else if (requestCode == 1) {// vpn认证
            SangforAuthManager.getInstance().onActivityResult(requestCode, resultCode);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // findView runs before the callback, the handlers and initView are set up.
        findView();
        // 服务 回调
        initServiceCallBack();
        initHandler();// 初始化handler
        initView();

        // 网络变化由 CheckNetAndSpeendAction 受理
        ReceiverFactory.getNetStatusReceiver().addListener(CheckNetAndSpeendAction.class.getName(),
            CheckNetAndSpeendAction.getAction());

    }

    @Override
    protected void onDestroy() {

        Logcat.d(TAG, "ondestroy");
        super.onDestroy();
        // 解绑 界面 服务注册的方法
        toClear();

        ReceiverFactory.getNetStatusReceiver().removeListener(CheckNetAndSpeendAction.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled here only when the intent has no "frome" extra; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && (getIntent() == null || getIntent().getStringExtra("frome") == null)) {
            // 按了返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {// 判定是否在2秒内发生第二次按返回键事件，大于2秒无效
                // Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the hint a
                // second time.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_hint),
                    Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // On exit it clears the login state, stops the service, finishes this screen and
                // exits the app.
                toClear();
                MyApplication.stopService(this);
                selfFinish();
                MyApplication.getApp().toExit();

            }

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onPause() {

        // The network check is restarted by init in onResume.
        super.onPause();
        // 关闭网速和网络类型
        CheckNetAndSpeendAction.getAction().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the preferences and the user list and restarts the network check.
        init();
        refushViewAfterResum();
        Logcat.d(TAG, "onResume");

    }

    /**
     * 绑定 注册 回调
     *
     */
    @Override
    public void onServiceBinderConnected(ComponentName name) {
        // Registers the reply callback once the service is bound, then reloads the user list.
        iraiServiceBinderProxy.registerIraiLoginCallBack(BaseLoginActivity.class, mIIraiLoginCallBack);

        loadUsersArray();
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }

    public abstract void refushViewAfterResum();

    protected void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.logining));
    }

    public void toLoginIn() {
        // Clearing the flag first stops a later network result from starting the login again.
        isStartLogin = false;

        // 服务代理为空时提示登录失败
        if (iraiServiceBinderProxy != null) {

            // 重复注册 暂时无影响
            if (iraiServiceBinderProxy != null) {
                iraiServiceBinderProxy.registerIraiLoginCallBack(BaseLoginActivity.class, mIIraiLoginCallBack);
            }

            IraiUserInfoBean infoBean = new IraiUserInfoBean();
            infoBean.setUserName(currentUserName);
            infoBean.setPassword(currentPassWord);
            infoBean.setTimepass(currentTimePass);
            infoBean.setIraiAddr(lastIRAIIp);
            infoBean.setIpPort(lastIpPort);
            // 此处添加 iraId
            infoBean.setIraiId(lastIdAddress);

            // 客户端地址
            String clientIp = NetworkUtil.getIPAddress(this);
            infoBean.setClientAddr(clientIp);

            // INTERNET and TIMEOUT log in through the VPN, and the activity is passed along. LAN
            // logs in directly with empty VPN and UAC addresses. Any other type, such as UNKNOWN,
            // clears isLogin and reports a bad-network failure.
            if (mIraiNetwork.equals(IraiType.INTERNET) || mIraiNetwork.equals(IraiType.TIMEOUT)) {
                // 此两种情况 ,通过VPN登录
                infoBean.setVpnAddr(lastVPNIp);
                infoBean.setUacAddr(lastUACIp);

                iraiServiceBinderProxy.toLoginIrai(this, infoBean);
            } else if (mIraiNetwork.equals(IraiType.LAN)) {
                infoBean.setVpnAddr("");
                infoBean.setUacAddr("");

                iraiServiceBinderProxy.toLoginIrai(infoBean);
            } else {

                isLogin = false;
                Message message = new Message();
                message.what = MsgType.MSG_LOGIN_FAIL;
                message.obj = getResources().getString(R.string.login_connent_error_bad_net);
                uiHandler.sendMessage(message);
            }
        } else {

            // Without a service proxy the login fails the same way.
            isLogin = false;
            Message message = new Message();
            message.what = MsgType.MSG_LOGIN_FAIL;
            message.obj = getResources().getString(R.string.login_connent_error_bad_net);
            uiHandler.sendMessage(message);
        }

    }
}
