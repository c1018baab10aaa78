/*
 * Starts and stops a VPN connection through VPNServiceAction and turns each connection event into
 * a result on one shared ResultBean, which is passed to an IDpVPNCallBack. startVpn first checks
 * VPN permission, then either uses a cached resolved address or sends a resolution request. The
 * reply to that request arrives on MyHandler, which caches the address and starts the connection.
 * Each connection event sets a result code and a message string, and close codes are mapped to
 * string resources. The most recently constructed instance is also reachable statically.
 */
package com.talletia.mspice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.DpVpnResultBean;
import com.talletia.mspice.http.invoker.InetAddressInvoker;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.StringAction;
import com.talletia.mspice.util.VPNServiceAction;

import java.util.HashMap;
import java.util.Map;

/**
 * DP 环境的VPN管理类
 */
public class DpVpnAction implements VPNServiceAction.IVPNConnListener {
    public static final String TAG = DpVpnAction.class.getSimpleName();
    
    // 默认的vpn超时时间
    public static final int DEFAULT_VPN_TIME_OUT = 20000;
    
    private Activity attachActivity;
    private MyHandler myHandler;
    private String username;
    /**
     * Maps a VPN address, as the caller passed it, to the address it resolved to; only successful
     * resolutions are stored, so a failed one is retried on the next startVpn.
     */
    private Map<String, String> vpnAddrMap;
    /**
     * Optional outside handler set through setHandler; only the close path for code 0 uses it.
     */
    private Handler handler = null;
    /**
     * One bean is reused for every event, so a receiver that keeps the reference sees it change on
     * the next event; onVpnConnectClosed's cast relies on the constructor creating a
     * DpVpnResultBean.
     */
    private ResultBean resultBean;
    private IDpVPNCallBack dpVPNCallBack;
    private VPNServiceAction vpnServiceManager;
    /**
     * Holds the most recently constructed instance; getInstance returns null until one has been
     * built.
     */
    private static DpVpnAction dpVpnAction;

    // 启动VPN认证请求码
    public static final int START_VPN_REQUEST_CODE = 0;

    public static DpVpnAction getInstance() {
        return dpVpnAction;
    }

    /**
     * 设置回调
     */
    public DpVpnAction(IDpVPNCallBack dpVPNCallBack) {
        this.dpVPNCallBack = dpVPNCallBack;
        // MyHandler uses Handler's no-argument constructor, so it binds to the constructing
        // thread's Looper; construction needs a thread with a Looper, and resolution replies are
        // handled there.
        myHandler = new MyHandler();
        vpnAddrMap = new HashMap<String, String>();
        resultBean = new DpVpnResultBean();
        // The wrapper reports connection events back to this object through the IVPNConnListener
        // methods below.
        vpnServiceManager = new VPNServiceAction(this);
        // Each construction replaces the static instance.
        dpVpnAction = this;
    }

    public Handler getHandler() {
        // Returns null until setHandler is called.
        return handler;
    }

    /**
     * 判断VPN连接的状态
     * @return 如果在线，则返回true，如果掉线，则返回false
     */
    public boolean ifOnLine() {

        // Gives the wrapper's own view of the connection; this class keeps no separate online
        // flag.
        return vpnServiceManager.isVpnOnLine();
    }

    @Override
    public void onVpnConnectClosed(int code) {
        Logcat.d(TAG, "onVpnConnectClosed");
        // Set before the switch, so every close reports VPN_CONNECT_CLOSED whatever its code.
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_CLOSED);
        // VPN_ERROR stays as the message for any code the switch does not list.
        int strId = R.string.VPN_ERROR;
        // 根据错误码选择提示信息
        switch (code) {
            case 22:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_KICK_USER, Now start kickUser!!!---");
                strId = R.string.VPN_SERVICE_KICK_USER;
                break;
            case 0:
                Logcat.d(TAG, "---receive VPN_SERVICE_LOGIN_AGAIN---");
                strId = R.string.VPN_SERVICE_LOGIN_AGAIN;
                // The outside handler is notified only for this code, and only if one was set;
                // other codes reach the callback alone.
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
                break;
            case 2012:
                Logcat.d(TAG, "---receive VPN_SERVICE_GET_TAP_INFO_FAILED---");
                strId = R.string.VPN_SERVICE_GET_TAP_INFO_FAILED;
                break;
            case 2013:
                Logcat.d(TAG, "---receive VPN_SERVICE_GET_IP_RES_FAILED---");
                strId = R.string.VPN_SERVICE_GET_IP_RES_FAILED;
                break;
            case 2014:
                Logcat.d(TAG, "---receive VPN_SERVICE_GET_SA_FAILED---");
                strId = R.string.VPN_SERVICE_GET_SA_FAILED;
                break;
            case 2015:
                Logcat.d(TAG, "---receive VPN_SERVICE_HANDSHAKE_FAILED---");
                strId = R.string.VPN_SERVICE_HANDSHAKE_FAILED;
                break;
            case 4:
                Logcat.d(TAG, "---receive VPN_SERVICE_DATA_ERROR---");
                strId = R.string.VPN_SERVICE_FILE_REQ_ERROR;
                break;
            case 1:
                Logcat.d(TAG, "---receive VPN_SERVICE_DATA_ERROR---");
                strId = R.string.VPN_SERVICE_DATA_ERROR;
                break;
            case 7:
                Logcat.d(TAG, "---receive VPN_SERVICE_VALID_CODE_ERROR---");
                strId = R.string.VPN_SERVICE_VALID_CODE_ERROR;
                break;
            case 9:
                Logcat.d(TAG, "---receive VPN_SERVICE_PUBLIC_ERROR---");
                strId = R.string.VPN_SERVICE_PUBLIC_ERROR;
                break;
            case 6:
                Logcat.d(TAG, "---receive VPN_SERVICE_NOT_MATHCH---");
                strId = R.string.VPN_SERVICE_NOT_MATHCH;
                break;
            case 14:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_PERIOD_ERROR---");
                strId = R.string.VPN_SERVICE_IP_LOCKED_CODE;
                break;
            case 2:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_USER_PASSWD_ERROR---");
                strId = R.string.VPN_SERVICE_USER_PASSWD_ERROR;
                break;
            case 3:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_LOCAL_AUTH_FAIL---");
                strId = R.string.VPN_SERVICE_LOCAL_AUTH_FAIL;
                break;
            case 23:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_NO_RESOURCE---");
                strId = R.string.VPN_SERVICE_NO_RESOURCE;
                break;
            case 12:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_PERIOD_ERROR---");
                strId = R.string.VPN_SERVICE_PERIOD_ERROR;
                break;
            case 16:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_HELPER_DENIED---");
                strId = R.string.VPN_SERVICE_HELPER_DENIED;
                break;
            case 15:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_BROWSER_DENIED---");
                strId = R.string.VPN_SERVICE_BROWSER_DENIED;
                break;
            case 13:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_IP_LOCKED---");
                strId = R.string.VPN_SERVICE_IP_LOCKED;
                break;
            case 19:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_ONLINT_TIME_OVER---");
                strId = R.string.VPN_SERVICE_ONLINT_TIME_OVER;
                break;
            case 11:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_TIME_LIMIT---");
                strId = R.string.VPN_SERVICE_TIME_LIMIT;
                break;
            case 5:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_MAX_ONLINE---");
                strId = R.string.VPN_SERVICE_MAX_ONLINE;
                break;
            case 8:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_USER_LOCKED---");
                strId = R.string.VPN_SERVICE_USER_LOCKED;
                break;
            case 10:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_USER_DISABLE---");
                strId = R.string.VPN_SERVICE_USER_DISABLE;
                break;
            case 17:
            // Both codes share one message.
            case 25:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_USER_INVALID---");
                strId = R.string.VPN_SERVICE_USER_INVALID;
                break;
            case 18:
                Logcat.d(TAG, "---login failed, VPN_SERVICE_TIME_OUT_ERROR---");
                strId = R.string.vpnnetwork_err;
                break;
            case -1:
                Logcat.d(TAG, "---login failed,VPN_SERVICE_UNKWON_ERROR---");
                strId = R.string.VPN_SERVICE_UNKWON_ERROR;
                break;
            case 2017:
                Logcat.d(TAG, "---login failed, need restart phone?---");
                strId = R.string.VPN_SERVICE_NEED_RESTART;
                break;
            default:
                // do nothing
                break;
        }

        // The code is stored with the message so that receivers can tell close reasons apart
        // beyond the shared VPN_CONNECT_CLOSED result.
        resultBean.setMesg(MyRInfo.getStringByID(strId));
        DpVpnResultBean dpVpnResultBean = (DpVpnResultBean)resultBean;
        // Only this event sets the error code; the other events leave the last stored code on the
        // shared bean.
        dpVpnResultBean.setErrCode(code);

        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }

    }

    @Override
    public void onVpnConnectExit() {
        Logcat.i(TAG, "onVpnConnectExit");
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_EXIT);
        resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_ERROR));
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }

    }

    @Override
    public void onVpnConnectIOERROR() {
        Logcat.i(TAG, "onVpnConnectIOERROR");
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_IO_ERROR);
        resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_SERVICE_CONNECT_IOERROR));
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }

    }

    @Override
    public void onVpnConnectSuccess() {
        Logcat.i(TAG, "onVpnConnectSuccess");
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_SUCCESS);
        // Success and reconnect carry a fixed literal message rather than a string resource.
        resultBean.setMesg("onVpnConnectSuccess");
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }
    }

    @Override
    public void onVpnReConnect() {
        Logcat.i(TAG, "onVpnReConnect");
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_RECONNECT);
        resultBean.setMesg("onVpnReConnect");
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }
    }

    @Override
    public void onVpnTimeOut() {
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_TIME_OUT);
        // A timeout uses the same network-error text as close code 18.
        resultBean.setMesg(MyRInfo.getStringByID(R.string.vpnnetwork_err));
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }

    }

    @Override
    public void onVpnUnkownError() {
        resultBean.setResult(DpVpnResultBean.VPN_CONNECT_UNKNOWN_ERROR);
        resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_ERROR));
        if (dpVPNCallBack != null) {
            dpVPNCallBack.onVpnCallBack(resultBean);
        }

    }

    /**
     * Passing null turns off the extra notification for close code 0.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * When prepareVpn returns true, this method ends without starting a connection or a resolution
     * request.
     */
    public void startVpn(Activity activity, String vpnIp, String userName, String password, int port) {
        // The activity is kept in its field; the address-resolution reply in MyHandler reads it
        // later.
        this.username = userName;
        this.attachActivity = activity;
        Logcat.d(TAG, "startVpn : vpnAddr = " + vpnIp + ", username = " + username
                + ", port = " +port);
        // 判断有无VPN权限
        if (!vpnServiceManager.prepareVpn(activity)) {
            // 有vpn连接权限，则启动VPN连接
            // 若VPN的ip已经在缓存中，则直接启动
            if (vpnAddrMap.containsKey(vpnIp)) {
                // Cached path: the connection starts at once; an entry, once stored, is reused as
                // it is.
                vpnServiceManager.startVpn(activity, vpnAddrMap.get(vpnIp), port, username, password);
            } else { // 否则先解析获得VPN ip
                // The reply comes back on myHandler, which reads the resolved address from the
                // invoker on the message; each request has its own, as one invoker keeps only the
                // last reply message and address.
                InetAddressInvoker inetAddressInvoker = new InetAddressInvoker();
                Message msg = myHandler.obtainMessage(MyHandler.MSG_GET_IP_ADDR, inetAddressInvoker);
                Bundle data = new Bundle();
                // The caller's address, not the resolved one, goes in the bundle, so that the
                // reply can store it as the cache key.
                data.putString("vpnAddr", vpnIp);
                data.putString("username", userName);
                data.putString("password", password);
                data.putInt("port", port);
                msg.setData(data);
                inetAddressInvoker.sendRequest(vpnIp, msg);
            }
        }
    }

    public void stopVpn() {
        Logcat.d(TAG, "stopVpn");
        // Only the connection is stopped; the address cache and the stored activity are kept, so a
        // later startVpn with the same address skips resolution.
        vpnServiceManager.stopVpn();
    }

    // 解析vpn ip的hanler
    class MyHandler extends Handler {
        static final int MSG_GET_IP_ADDR = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_IP_ADDR: {
                // The result is read from the invoker carried in this message, so replies to
                // separate requests don't overwrite each other.
                String vpn = (String)((InetAddressInvoker) msg.obj).getResult();
                Logcat.i(TAG, "MSG_GET_IP_ADDR vpn = " + vpn);
                // 若解析失败，则回调错误
                if (!StringAction.isAvailable(vpn)) {
                    resultBean.setResult(DpVpnResultBean.VPN_GET_IP_ADDR_ERR);
                    resultBean.setMesg("get VPN ip error");
                    if (dpVPNCallBack != null) {
                        dpVPNCallBack.onVpnCallBack(resultBean);
                    }
                } else {
                    // The address key, port and credentials travel with the request message;
                    // the activity is read from its field when the reply arrives.
                    Bundle data = msg.getData();
                    // Stored under the original address, so the next startVpn for that address
                    // takes the cached path.
                    vpnAddrMap.put(data.getString("vpnAddr"), vpn);
                    // If startVpn was called again before this reply, attachActivity holds the
                    // later activity rather than the one that made this request.
                    vpnServiceManager.startVpn(attachActivity, vpn, data.getInt("port"),
                            data.getString("username"), data.getString("password"));
                }
            }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Receives every connection event and every resolution failure, always with the same shared
     * ResultBean instance.
     */
    public interface IDpVPNCallBack {
        void onVpnCallBack(ResultBean resultBean);
    }
}
