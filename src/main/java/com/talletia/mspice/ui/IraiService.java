/*
 * Runs the remote-desktop session as a bound Android service: an optional VPN connection, the HTTP
 * login, desktop start and restart, and launching RemoteCanvasActivity. The service registers
 * itself as the callback for the VPN actions and for IraiHttpCsAction, so every asynchronous
 * result first updates shared state here (current user, selected connection bean, last login
 * result) and is then passed on to listeners that activities register by class name. Calls must
 * come in order: toLoginIrai (direct or through a VPN) must succeed before toStart, toRestart or
 * toStartWebDav, because those check the desktop against the stored login result. On a successful
 * start, the connection fields are copied into the connection bean and saved. When several
 * addresses are offered, each is probed on its own thread, and the Handler turns the first success
 * or a total failure into one launch or one error report on the main thread.
 */
package com.talletia.mspice.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.drasano.bVNC.ConnectionBean;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.drasano.bVNC.Utils;
import com.talletia.mspice.DpVpnAction;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.SangforVpn.SangForVPNAction;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.entity.IraiUserBeanAction;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsRestartDesktopBean;
import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.entity.json.DpVpnResultBean;
import com.talletia.mspice.entity.json.VPNResultBean;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;
import com.talletia.mspice.ui.callback.IIraiRestartCallBack;
import com.talletia.mspice.ui.callback.IIraiStartCallBack;
import com.talletia.mspice.ui.callback.IWebDavHttpCallBack;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.NetworkUtil;
import com.talletia.mspice.util.StringAction;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.util.WifiInfoAction;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both VPN callback interfaces and the three HTTP result interfaces, so each
 * asynchronous result reaches this service first and updates its state before it is forwarded to
 * the registered listeners.
 */
public class IraiService extends Service implements DpVpnAction.IDpVPNCallBack, SangForVPNAction.ISangForVPNCallBack, IIraiLoginCallBack, IIraiStartCallBack, IIraiRestartCallBack {
    public final static String TAG = IraiService.class.getSimpleName();
    /**
     * True only after a VPN reports connect success; onCreate seeds it from the stored preference,
     * and each toLoginIrai call resets it to false.
     */
    private boolean vpnMode;
    private ToastAction toastAction;
    private DpVpnAction vpnAction;
    private IraiHttpCsAction iraiHttpCsAction;
    /**
     * Shared store for user records and connection beans; saveConnBean is called after changes to
     * selectedDbBean so the stored copy matches what is launched.
     */
    private IraiUserBeanAction raiUseBeanAction;
    /**
     * User of the login in progress, kept so the VPN callbacks can continue to the HTTP login and
     * onLogin can save the user name.
     */
    private IraiUserInfoBean currIraiUser;
    /**
     * Connection bean loaded for currIraiUser; onStart and the handler fill in its desktop address
     * fields, and toSpice sends its values to the canvas activity.
     */
    private ConnectionBean selectedDbBean;
    /**
     * Latest login result; the start and restart methods accept a desktop only when this is a
     * desktop-list result that contains it. Each new login clears it to null.
     */
    private ResultBean loginResutBean;
    /**
     * Listener maps keyed by the registering class's simple name, so each name holds one listener;
     * the register methods differ in whether a later registration replaces an earlier one.
     */
    private Map<String, IIraiLoginCallBack> iraiLoginCallBackMap;
    private Map<String, IIraiStartCallBack> iraiStartCallBackMap;
    private Map<String, IIraiRestartCallBack> iraiRestartCallBackMap;
    private SangForVPNAction mSFvpnAction;
    /**
     * Pool for the current address-probing round; a new one is created on each multi-address
     * start, and the first task that connects shuts it down.
     */
    private ExecutorService mThreadPool;
    /**
     * Set from outside through setIsVpnlogout and reset to false whenever a VPN login is started.
     */
    private boolean isVpnlogout = false;

    /**
     * Remembers, per last saved user name, the address that won the last probe, so a later start
     * whose list contains it connects there without probing.
     */
    private Map<String, String> startDesktopIpMap;
    /**
     * Arguments of the latest onStart, kept so the handler can forward them to the start listeners
     * once probing has finished.
     */
    private CsGetDesktopListBean.Desktop startResultDesktop;
    private ResultBean startResultBean;
    /**
     * Set once a desktop has been launched for the current start; onStart resets it before
     * choosing an address, and both the handler and the probe tasks check it so there is one
     * launch and no late failure report.
     */
    private boolean isHasToSpice = false;
    /**
     * Message codes posted by the probe threads: an address that connected (with the address in
     * obj), or all addresses failed.
     */
    private static final int START_DESKTOP_IP = 1;
    private static final int START_DESKTOP_IP_TIMEOUT = 2;

    /**
     * Created while the service is constructed, so the no-argument Handler binds to the main
     * thread's looper; probe threads post here, so launching and listener calls run on that one
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DESKTOP_IP:
                    // The isHasToSpice check lets only the first successful probe launch the
                    // desktop; a message from a later winner fails both conditions and does
                    // nothing.
                    if (selectedDbBean != null && raiUseBeanAction != null && !isHasToSpice) {
                        isHasToSpice = true;
                        String ip = (String) msg.obj;
                        Logcat.d(TAG, "test to spice ip = " + ip);
                        if (!TextUtils.isEmpty(SpUtils.getLastUserName())) {
                            Logcat.d(TAG, "test startDesktopIPKey = " + SpUtils.getLastUserName());
                            startDesktopIpMap.put(SpUtils.getLastUserName(), ip);
                        }
                        // Replaces the comma-separated value that onStart stored on the bean with
                        // the single winning address before it is saved and launched.
                        selectedDbBean.setSpiceIp(ip);
                        raiUseBeanAction.saveConnBean(selectedDbBean);
                        toSpice();

                        for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                            // If either stored start argument is null, the loop breaks before any
                            // call, so no start listener hears of this launch.
                            if (startResultDesktop == null || startResultBean == null) {
                                break;
                            } else {
                                callBack.onStart(startResultDesktop, startResultBean);
                            }
                        }
                    } else if (!isHasToSpice) {
                        // Reached only when the bean or the store is missing and nothing has been
                        // launched yet.
                        Toast.makeText(getApplicationContext(), R.string.error_spice_unable_to_connect, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case START_DESKTOP_IP_TIMEOUT:
                    // Runs only if no address has been launched, which covers a late timeout that
                    // arrives after a success.
                    if (!isHasToSpice) {
                        // A CsRestartDesktopBean is built only to carry result -1 and the server
                        // error text; start listeners receive it with a null desktop.
                        ResultBean resultBean = new CsRestartDesktopBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                        for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                            callBack.onStart(null, resultBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Launches the remote canvas for selectedDbBean, which must be non-null and already filled in
     * by onStart. When memory is low, a garbage collection hint comes first.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context
     * rather than from an Activity.
     */
    private void toSpice() {
        if (Utils.getMemoryInfo(this).lowMemory) {
            System.gc();
        }
        Intent intent = new Intent(this, RemoteCanvasActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.drasano.bVNC.CONNECTION", selectedDbBean.Gen_getValues());
        startActivity(intent);
    }

    public boolean deleteIraiUserInfo(IraiUserInfoBean iraiUserBean) {
        return raiUseBeanAction.deleteIraiUserInfo(iraiUserBean);
    }

    public IraiUserInfoBean getCurrIraiUser() {
        return currIraiUser;
    }

    public boolean getIsVpnlogout() {
        return isVpnlogout;
    }

    public ResultBean getLoginResutBean() {
        return loginResutBean;
    }

    ConnectionBean getSelectedConnectionBean() {
        return selectedDbBean;
    }

    public boolean ifVpnMode() {
        return vpnMode;
    }

    /**
     * Every bind gets a new binder object, but each one returns this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new IraiServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logcat.d(TAG, "onCreate");
        toastAction = new ToastAction();
        // Only the VPN action that matches the stored type is created; the other stays null until
        // toLoginIrai creates it if needed.
        if ("dp".equals(SpUtils.getVPNType())) {
            vpnAction = new DpVpnAction(this);
        } else {
            mSFvpnAction = new SangForVPNAction(this);
        }
        iraiHttpCsAction = new IraiHttpCsAction();
        raiUseBeanAction = IraiUserBeanAction.getInstance();
        startDesktopIpMap = new HashMap<String, String>();
        iraiLoginCallBackMap = new HashMap<String, IIraiLoginCallBack>();
        iraiStartCallBackMap = new HashMap<String, IIraiStartCallBack>();
        iraiRestartCallBackMap = new HashMap<String, IIraiRestartCallBack>();
        vpnMode = SpUtils.getVPNMode();

        // The service registers itself for all three HTTP results, so responses reach onLogin,
        // onStart and onRestart here before they are passed on through the listener maps.
        iraiHttpCsAction.setLoginCallBack(this);
        iraiHttpCsAction.setStartCallBack(this);
        iraiHttpCsAction.setRestartcCallBack(this);
    }

    @Override
    public void onDestroy() {
        Logcat.d(TAG, "onDestroy");
        // Stops any running VPN before the service is torn down.
        toLogOut();
        super.onDestroy();
    }

    /**
     * Stores every result, success or failure, and forwards it to all login listeners. On a
     * successful CsLogin or desktop-list result it also saves the user's name as the last user
     * name and persists the connection bean. That step needs currIraiUser set by toLoginIrai
     * beforehand. The saved name later keys startDesktopIpMap.
     */
    @Override
    public void onLogin(ResultBean resultBean) {
        loginResutBean = resultBean;
        Logcat.d(TAG, "onLogin : " + loginResutBean.toString());
        if (!resultBean.ifSucc()) {
            Logcat.d(TAG, "onLogin fail, so log out ");
        }
        if ((resultBean.getType().equalsIgnoreCase("CsLogin") || resultBean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)) && resultBean.ifSucc()) {
            SpUtils.saveLastUserName(currIraiUser.getUserName());
            raiUseBeanAction.saveConnBean(selectedDbBean);
        }
        for (IIraiLoginCallBack callBack : iraiLoginCallBackMap.values()) {
            callBack.onLogin(resultBean);
        }
    }

    /**
     * Restart results change no state and go straight to the restart listeners.
     */
    @Override
    public void onRestart(CsGetDesktopListBean.Desktop dt, ResultBean resultBean) {
        for (IIraiRestartCallBack callBack : iraiRestartCallBackMap.values()) {
            callBack.onRestart(dt, resultBean);
        }
    }

    /**
     * VPN success continues to the HTTP login with the stored user. Each listed error code,
     * including 10 and VPN_CONNECT_FAILED, is passed to the login listeners as a login result. Any
     * other code is dropped.
     */
    @Override
    public void onSangForVpnCallBack(ResultBean resultBean) {
        switch (resultBean.getResult()) {
            case VPNResultBean.VPN_CONNECT_SUCCESS:
                toLoginIrai(currIraiUser);
                // Set after toLoginIrai, which resets vpnMode to false; this order is what leaves
                // vpnMode true for a login made through the VPN.
                vpnMode = true;
                break;
            case VPNResultBean.VPN_GET_IP_ADDR_ERR:
            case VPNResultBean.VPN_CONNECT_EXIT:
            case VPNResultBean.VPN_CONNECT_IO_ERROR:
            case VPNResultBean.VPN_CONNECT_RECONNECT:
            case VPNResultBean.VPN_CONNECT_CLOSED:
            case VPNResultBean.VPN_CONNECT_UNKNOWN_ERROR:
            case VPNResultBean.VPN_CONNECT_TIME_OUT:
            case VPNResultBean.VPN_GET_UAC_TOKEN_ERR:
            case 10:
                for (IIraiLoginCallBack callBack : iraiLoginCallBackMap.values()) {
                    callBack.onLogin(resultBean);
                }
                break;
            case VPNResultBean.VPN_CONNECT_FAILED:
                for (IIraiLoginCallBack callBack : iraiLoginCallBackMap.values()) {
                    callBack.onLogin(resultBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves its arguments for the handler. A successful start result has its connect-string fields
     * copied into selectedDbBean, which is then persisted before the desktop is launched. Any
     * other non-null result goes straight to the start listeners, and a null result is ignored.
     */
    @Override
    public void onStart(CsGetDesktopListBean.Desktop dt, ResultBean resultBean) {
        startResultDesktop = dt;
        startResultBean = resultBean;
        if (resultBean != null) {
            if (resultBean.ifSucc() && resultBean.getType().equalsIgnoreCase(CsStartDesktopBean.TAG)) {
                selectedDbBean.setSpiceIp(((CsStartDesktopBean) resultBean).getIPFromConnectStr());
                selectedDbBean.setSpicePort(((CsStartDesktopBean) resultBean).getPortFromConnectStr());
                selectedDbBean.setSpiceDomain(((CsStartDesktopBean) resultBean).getDomainFromConnectStr());
                selectedDbBean.setSessionKey(((CsStartDesktopBean) resultBean).getSessionKeyFromConnectStr());
                selectedDbBean.setRemainTime(((CsStartDesktopBean) resultBean).getRemainTimeFromConnectStr());
                selectedDbBean.setVmIp(((CsStartDesktopBean) resultBean).getVmIpFromConnectStr());
                selectedDbBean.setWmConf(((CsStartDesktopBean) resultBean).getWmConfFromConnectStr());
                selectedDbBean.setWmText(((CsStartDesktopBean) resultBean).getWmTextFromConnectStr());
                selectedDbBean.setProxyPort(((CsStartDesktopBean) resultBean).getProxyPortFromConnectStr());
                selectedDbBean.setProxySport(((CsStartDesktopBean) resultBean).getProxySportFromConnectStr());
                selectedDbBean.setVMType(((CsStartDesktopBean) resultBean).getVmType());
                selectedDbBean.setHostIP(((CsStartDesktopBean) resultBean).getHostIP());
                selectedDbBean.setVMid(((CsStartDesktopBean) resultBean).getVMid());
                selectedDbBean.setLogOnType(((CsStartDesktopBean) resultBean).getLogOnTypeConnectStr());
                // On success dt must be non-null, because its pool type is read here.
                selectedDbBean.setPoolType(dt.getPoolType());
                Logcat.d(TAG, "onStart : spiceIp =" + selectedDbBean.getSpiceIp() +
                        ",spicePort = " + selectedDbBean.getSpicePort() +
                        ",spiceDomain = " + selectedDbBean.getSpiceDomain() +
                        ",spiceRemainTime = " + selectedDbBean.getRemainTime() +
                        ",spiceVmIp = " + selectedDbBean.getVmIp() +
                        ",spicePoolType = " + selectedDbBean.getPoolType()
                );
                Logcat.d(TAG, "wmconf=" + selectedDbBean.getWmConf() + "wmtext=" + selectedDbBean.getWmText());
                Logcat.d(TAG, "proxyPort = " + selectedDbBean.getProxyPort() + "proxySport = " + selectedDbBean.getProxySport() + " proxyport = " + selectedDbBean.getProxySport() + " vmtype = " + selectedDbBean.getVMType());
                Logcat.d(TAG, "vmid = " + selectedDbBean.getVMid() + "hostip = " + selectedDbBean.getHostIP());
                // Persisted before any launch, so the stored bean already holds the new address
                // fields when the canvas opens.
                raiUseBeanAction.saveConnBean(selectedDbBean);
                // Only the ICE version type may receive several comma-separated addresses to
                // choose from; other versions launch at once with the address copied above.
                if (IraiHttpCsAction.versionType == IraiHttpCsAction.VERSIONTYPE_ICE) {
                    String ipStr = ((CsStartDesktopBean) resultBean).getIPFromConnectStr();
                    final String port = ((CsStartDesktopBean) resultBean).getPortFromConnectStr();
                    if (ipStr.contains(",")) {
                        // Reset so that this start can launch once, whether through the remembered
                        // address or through a probe.
                        isHasToSpice = false;
                        final String[] ipStrs = ipStr.split("[,]");
                        if (!TextUtils.isEmpty(SpUtils.getLastUserName())) {
                            String startDesktopIPKey = SpUtils.getLastUserName();
                            // A remembered address for the last user is reused only if it appears
                            // in the new list; otherwise every candidate is probed.
                            if (startDesktopIpMap.containsKey(startDesktopIPKey)) {
                                String ipConn = startDesktopIpMap.get(startDesktopIPKey);
                                for (String ip : ipStrs) {
                                    if (ip.equals(ipConn)) {
                                        Logcat.d(TAG, "test startip = " + ipConn);
                                        selectedDbBean.setSpiceIp(ipConn);
                                        raiUseBeanAction.saveConnBean(selectedDbBean);
                                        toSpice();
                                        for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                                            callBack.onStart(startResultDesktop, startResultBean);
                                        }
                                        // Returns before probing, so no pool is created and no
                                        // probe messages are posted for this start.
                                        return;
                                    }
                                }
                            }
                        }
                        // Probe every address in parallel; the first reachable one is used
                        final AtomicInteger failCount = new AtomicInteger();
                        // Each candidate gets its own thread, so N addresses open up to N sockets
                        // at once.
                        mThreadPool = Executors.newCachedThreadPool();
                        for (final String ip : ipStrs) {
                            mThreadPool.execute(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Logcat.d(TAG, "test ipStr = " + ip);
                                        // The Socket constructor connects before returning and
                                        // throws on failure, so reaching the next line means this
                                        // address accepted a connection on the given port.
                                        Socket socket = new Socket(ip, Integer.valueOf(port));
                                        if (socket.isConnected()) {
                                            Logcat.d(TAG, "socket isconnected " + socket.isConnected());
                                            // shutdownNow interrupts the other probe tasks; the
                                            // handler's isHasToSpice check still covers a second
                                            // address that connects at the same time.
                                            mThreadPool.shutdownNow();
                                            Message msg = new Message();
                                            msg.what = START_DESKTOP_IP;
                                            msg.obj = ip;
                                            handler.sendMessage(msg);
                                        }
                                        socket.close();
                                    } catch (UnknownHostException e) {
                                        Logcat.e(TAG, "socket UnknownHostException:" + e.getMessage());
                                        // Example with three addresses where two fail and one
                                        // connects: the count stops at 2, so no timeout is sent;
                                        // only when all three fail does it reach 3.
                                        if (failCount.incrementAndGet() == ipStrs.length && !isHasToSpice) {
                                            handler.sendEmptyMessage(START_DESKTOP_IP_TIMEOUT);
                                        }
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        Logcat.e(TAG, "socket IOException:" + e.getMessage());
                                        // A start failure is reported only once every address
                                        // has failed and none has been chosen. Failures that
                                        // arrive after a success are dropped here.
                                        if (failCount.incrementAndGet() == ipStrs.length && !isHasToSpice) {
                                            Message msg = new Message();
                                            msg.what = START_DESKTOP_IP_TIMEOUT;
                                            handler.sendMessage(msg);
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } else {
                        // A single address launches at once, using the values already copied onto
                        // the bean.
                        toSpice();
                        for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                            callBack.onStart(startResultDesktop, startResultBean);
                        }
                    }
                } else {
                    toSpice();
                    for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                        callBack.onStart(startResultDesktop, startResultBean);
                    }
                }
            } else {
                // Failed results, and results of any other type, are forwarded unchanged.
                for (IIraiStartCallBack callBack : iraiStartCallBackMap.values()) {
                    callBack.onStart(startResultDesktop, startResultBean);
                }
            }
        }
    }

    @Override
    public void onUserAscription(ResultBean resultBean) {
        for (IIraiLoginCallBack callBack : iraiLoginCallBackMap.values()) {
            callBack.onUserAscription(resultBean);
        }
    }

    @Override
    public void onVpnCallBack(ResultBean resultBean) {
        // Same scheme as the SangFor callback: 0 continues to the HTTP login, 1-7 go to the login
        // listeners, and anything else is ignored.
        switch (resultBean.getResult()) {
            case DpVpnResultBean.VPN_CONNECT_SUCCESS:
                toLoginIrai(currIraiUser);
                vpnMode = true;
                break;
            case DpVpnResultBean.VPN_GET_IP_ADDR_ERR:
            case DpVpnResultBean.VPN_CONNECT_EXIT:
            case DpVpnResultBean.VPN_CONNECT_IO_ERROR:
            case DpVpnResultBean.VPN_CONNECT_RECONNECT:
            case DpVpnResultBean.VPN_CONNECT_CLOSED:
            case DpVpnResultBean.VPN_CONNECT_UNKNOWN_ERROR:
            case DpVpnResultBean.VPN_CONNECT_TIME_OUT:
                for (IIraiLoginCallBack callBack : iraiLoginCallBackMap.values()) {
                    callBack.onLogin(resultBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * These lookups pass through to the shared store; the overloads differ only by the extra
     * user-name filter.
     */
    public List<IraiUserInfoBean> queryUserInfoByIrai(String vpnAddr, String iraiAddr) {
        return raiUseBeanAction.queryUserInfoByIrai(vpnAddr, iraiAddr);
    }

    public List<IraiUserInfoBean> queryUserInfoByIrai(String vpnAddr, String iraiAddr, String userName) {
        return raiUseBeanAction.queryUserInfoByIrai(vpnAddr, iraiAddr, userName);
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiAddr(String iraiAddr) {
        return raiUseBeanAction.queryUserInfoByIraiAddr(iraiAddr);
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiAddr(String iraiAddr, String userName) {
        return raiUseBeanAction.queryUserInfoByIraiAddr(iraiAddr, userName);
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiId(String iraiId) {
        return raiUseBeanAction.queryUserInfoByIraiId(iraiId);
    }

    public List<IraiUserInfoBean> queryUserInfoByIraiId(String iraiId, String userName) {
        return raiUseBeanAction.queryUserInfoByIraiId(iraiId, userName);
    }

    /**
     * Listeners are keyed by the simple class name. The latest registration for a name wins, so a
     * login screen opened over an earlier one gets the results of its own login.
     */
    public void registerIraiLoginCallBack(Class<?> cls, IIraiLoginCallBack callBack) {
        iraiLoginCallBackMap.put(cls.getSimpleName(), callBack);
    }

    /**
     * Unlike login listeners, the first restart listener registered under a name stays until it is
     * unregistered; later registrations under that name are ignored.
     */
    public void registerIraiRestartCallBack(Class<?> cls, IIraiRestartCallBack callBack) {
        if (!iraiRestartCallBackMap.containsKey(cls.getSimpleName())) {
            iraiRestartCallBackMap.put(cls.getSimpleName(), callBack);
        }
    }

    /**
     * Same first-wins rule as for restart listeners: a class must unregister before a new instance
     * of it can receive start results.
     */
    public void registerIraiStartCallBack(Class<?> cls, IIraiStartCallBack callBack) {
        if (!iraiStartCallBackMap.containsKey(cls.getSimpleName())) {
            iraiStartCallBackMap.put(cls.getSimpleName(), callBack);
        }
    }

    public boolean saveIraiUserInfo(IraiUserInfoBean iraiUserBean) {
        return raiUseBeanAction.saveIraiUserInfo(iraiUserBean);
    }

    public void setIsVpnlogout(boolean flag) {
        isVpnlogout = flag;
    }

    /**
     * Logs in directly, without a VPN, and requires a user name, password and server address. It
     * resets vpnMode and the previous login result, loads the user's stored connection bean and
     * starts the HTTP login, whose result comes back in onLogin. When no bean is stored it returns
     * false, with currIraiUser already replaced and selectedDbBean null. Both VPN callbacks also
     * call it once the tunnel is up.
     */
    public boolean toLoginIrai(IraiUserInfoBean iraiUserEntity) {
        if (iraiUserEntity != null && StringAction.isAvailable(iraiUserEntity.getUserName()) && StringAction.isAvailable(iraiUserEntity.getPassword())
                && StringAction.isAvailable(iraiUserEntity.getIraiAddr())) {
            vpnMode = false;
            loginResutBean = null;
            currIraiUser = iraiUserEntity;
            selectedDbBean = raiUseBeanAction.getConnBean(currIraiUser);
            if (selectedDbBean != null) {
                iraiHttpCsAction.toLogin(selectedDbBean);
                return true;
            }
        }
        return false;
    }

    /**
     * Logs in through a VPN. On valid input it records the user and starts the VPN of the
     * configured type, then returns true as soon as the start is requested; the HTTP login follows
     * in the VPN callback. The matching VPN action is created here if onCreate built the other
     * type.
     */
    public boolean toLoginIrai(Activity act, IraiUserInfoBean iraiUserEntity) {
        if ((iraiUserEntity != null && act != null && StringAction.isAvailable(iraiUserEntity.getUserName())
                && StringAction.isAvailable(iraiUserEntity.getPassword())
                && StringAction.isAvailable(iraiUserEntity.getVpnAddr())
                && StringAction.isAvailable(iraiUserEntity.getIraiAddr())
                && StringAction.isAvailable(iraiUserEntity.getIpPort()))) {
            vpnMode = false;
            loginResutBean = null;
            currIraiUser = iraiUserEntity;
            Logcat.i(TAG, "toLoginIrai by Vpn, username = " + currIraiUser.getUserName() + ", vpnAddr = " + currIraiUser.getVpnAddr() + ", iraiAddr = " + currIraiUser.getIraiAddr() + ", IpPort = " + currIraiUser.getIpPort());
            if ("dp".equals(SpUtils.getVPNType())) {
                if (vpnAction == null) {
                    vpnAction = new DpVpnAction(this);
                }
                // For app targets outside the four listed names, an empty port means 443 and any
                // other value is parsed. For the listed names, "0" also falls back to 443. In both
                // cases ipPort must otherwise be numeric, or parseInt throws.
                if (!ZteSpAction.getDefaultAppTarget().equalsIgnoreCase("zte") && !ZteSpAction.getDefaultAppTarget().equalsIgnoreCase("hangxin") && !ZteSpAction.getDefaultAppTarget().equalsIgnoreCase("unmark") && !ZteSpAction.getDefaultAppTarget().equalsIgnoreCase("gxdx")) {
                    Logcat.i(TAG, "toLoginIrai by Vpn, version is gxdx!!!");
                    if (currIraiUser.getIpPort().equalsIgnoreCase("")) {
                        vpnAction.startVpn(act, currIraiUser.getVpnAddr(),
                                currIraiUser.getUserName(),
                                currIraiUser.getPassword(), 443);
                    } else {
                        vpnAction.startVpn(act, currIraiUser.getVpnAddr(),
                                currIraiUser.getUserName(),
                                currIraiUser.getPassword(), Integer.parseInt(currIraiUser.getIpPort()));
                    }
                } else {
                    if (!currIraiUser.getIpPort().equalsIgnoreCase("") && !currIraiUser.getIpPort().equals("0")) {
                        vpnAction.startVpn(act, currIraiUser.getVpnAddr(),
                                currIraiUser.getUserName(),
                                currIraiUser.getPassword(), Integer.parseInt(currIraiUser.getIpPort()));
                    } else {
                        vpnAction.startVpn(act, currIraiUser.getVpnAddr(),
                                currIraiUser.getUserName(),
                                currIraiUser.getPassword(), 443);
                    }
                    Logcat.i(TAG, "toLoginIrai by Vpn, version is zte!!!");
                }
            } else {
                if (mSFvpnAction == null) {
                    mSFvpnAction = new SangForVPNAction(this);
                }
                // This VPN type is started with the time password and client address instead of a
                // port.
                mSFvpnAction.startVpn(act, currIraiUser.getVpnAddr(),
                        currIraiUser.getUserName(),
                        currIraiUser.getPassword(),
                        currIraiUser.getTimepass(), currIraiUser.getClientAddr());
            }
            isVpnlogout = false;
            return true;
        }
        Logcat.i(TAG, "toLoginIrai by Vpn, iraiUserEntity is not Valid");
        return false;
    }

    /**
     * Sets the address on the bean from the last login, so toLoginIrai must have loaded a non-null
     * selectedDbBean first; the answer comes back through onUserAscription.
     */
    public boolean toLoginUserAscription(String address) {
        if (StringAction.isAvailable(address)) {
            selectedDbBean.setAddress(address);
            iraiHttpCsAction.toLoginUserAscription(selectedDbBean);
            return true;
        }
        return false;
    }

    /**
     * Stops whichever VPN the stored type selects, and any exception is logged and swallowed so
     * that onDestroy can finish. Only the VPN is stopped; the login state fields keep their
     * values.
     */
    public void toLogOut() {
        try {
            if ("dp".equals(SpUtils.getVPNType())) {
                if (vpnAction != null) {
                    vpnAction.stopVpn();
                }
            } else {
                Logcat.d(TAG, "toLoginOut, vpnMode = " + vpnMode + ", ifOnLine = " + mSFvpnAction.ifOnLine());
                if (mSFvpnAction != null) {
                    mSFvpnAction.stopVpn();
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "vpnLogout failed");
        }

    }

    /**
     * Accepts dt only if the last login result is a desktop list that contains it, compared
     * through List.contains and so by equals. Otherwise nothing is sent and false is returned. The
     * outcome arrives in onRestart.
     */
    public boolean toRestart(CsGetDesktopListBean.Desktop dt) {
        boolean ifValid;
        if (loginResutBean != null && loginResutBean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)
                && ((CsGetDesktopListBean) loginResutBean).getDesktopList().contains(dt)) {
            ifValid = true;
        } else {
            ifValid = false;
        }
        Logcat.d(TAG, "toRestart : " + dt.toString() + ", ifValid = " + ifValid);
        if (ifValid) {
            iraiHttpCsAction.toRestart(selectedDbBean, dt);
        }
        return ifValid;
    }

    /**
     * Uses the same validity rule as toRestart. The result arrives in onStart, which fills in the
     * bean and launches the desktop.
     */
    public boolean toStart(CsGetDesktopListBean.Desktop dt) {
        boolean ifValid;
        if (loginResutBean != null && loginResutBean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)
                && ((CsGetDesktopListBean) loginResutBean).getDesktopList().contains(dt)) {
            ifValid = true;
        } else {
            ifValid = false;
        }
        Logcat.d(TAG, "toStart : " + dt.toString() + ", ifValid = " + ifValid);
        if (ifValid) {
            // When no mobile network is active and the Wi-Fi MAC reads FF:FF:FF:FF:FF:FF, the user
            // is warned, but the start request is still sent.
            if (!NetworkUtil.ifMobileActive() && new WifiInfoAction().getMacAddr().equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
                toastAction.makeToast(R.string.get_mac_error);
            }
            iraiHttpCsAction.toStart(selectedDbBean, dt);
        }
        return ifValid;
    }

    /**
     * Uses the same check as toStart, but the result goes to the given webdavCb instead of the
     * start listeners, so onStart and the launch are not involved.
     */
    public boolean toStartWebDav(CsGetDesktopListBean.Desktop desk, IWebDavHttpCallBack webdavCb) {
        boolean ifValid;
        if (loginResutBean != null && loginResutBean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)
                && ((CsGetDesktopListBean) loginResutBean).getDesktopList().contains(desk)) {
            ifValid = true;
        } else {
            ifValid = false;
        }
        Logcat.d(TAG, "toStart : " + desk.toString() + ", ifValid = " + ifValid);
        if (ifValid) {
            if (!NetworkUtil.ifMobileActive() && new WifiInfoAction().getMacAddr().equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
                toastAction.makeToast(R.string.get_mac_error);
            }
            iraiHttpCsAction.toStarWebDav(selectedDbBean, desk, webdavCb);
        }
        return ifValid;
    }

    /**
     * Unregistering a name that was never registered does nothing.
     */
    public void unRegisterIraiLoginCallBack(Class<?> cls) {
        if (iraiLoginCallBackMap.containsKey(cls.getSimpleName())) {
            iraiLoginCallBackMap.remove(cls.getSimpleName());
        }
    }

    public void unRegisterIraiRestartCallBack(Class<?> cls) {
        if (iraiRestartCallBackMap.containsKey(cls.getSimpleName())) {
            iraiRestartCallBackMap.remove(cls.getSimpleName());
        }
    }

    public void unRegisterIraiStartCallBack(Class<?> cls) {
        if (iraiStartCallBackMap.containsKey(cls.getSimpleName())) {
            iraiStartCallBackMap.remove(cls.getSimpleName());
        }
    }

    /**
     * Used for in-process binding: clients cast the IBinder returned by onBind to this type and
     * call getService to reach the running instance directly.
     */
    public class IraiServiceBinder extends Binder {
        public IraiService getService() {
            return IraiService.this;
        }
    }
}
