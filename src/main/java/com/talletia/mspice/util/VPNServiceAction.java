/*
 * Wraps the VPNServiceManager singleton and turns its status messages into IVPNConnListener
 * callbacks. The constructor registers an inner Handler with the manager, and that Handler routes
 * each message code to a listener method. prepareVpn asks the user for VPN consent first; startVpn
 * then starts the local service and schedules a timeout message. Any message that reaches the
 * Handler cancels the pending timeout. stopVpn and the kick on close code 0x16 use the context
 * held by SingletonContext.
 */
package com.talletia.mspice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.sslvpn_android_client.LogTool;
import com.example.sslvpn_android_client.VPNServiceManager;
import com.drasano.bVNC.SpiceCommunicator;

public class VPNServiceAction {

    public static final int DEFAULT_VPN_PORT = 443;
    /**
     * Request code for the consent activity; the caller's onActivityResult must match it before
     * calling startVpn.
     */
    public static final int START_VPN_REQUEST_CODE = 0;
    public static final int START_VPN_BY_ACTIVITY = 1;
    public static final int START_VPN_BY_SERVICE = 2;
    private static final String TAG = VPNServiceAction.class.getSimpleName();
    private VPNServiceManager vpnServiceManager;
    private IVPNConnListener vpnConnListener;
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * the constructor must run on a thread that has one.
     */
    private MyHandler myHander;

    /**
     * 
     * @param vpnConnListener
     */
    public VPNServiceAction(IVPNConnListener vpnConnListener) {
        super();
        this.vpnConnListener = vpnConnListener;
        myHander = new MyHandler();
        // Runs after myHander is created, because initVpn registers that Handler with the manager.
        initVpn();
    }

    /**
     * 初始化Vpn管理类，并注册消息处理
     */
    private void initVpn() {
        LogTool.flag = Logcat.getFlag();
        vpnServiceManager = VPNServiceManager.getVpnServiceManager();
        vpnServiceManager.addHandler(myHander);
    }

    public boolean isVpnOnLine() {
        return vpnServiceManager.isOnline();
    }

    public void kickUser(Context context) {
        Logcat.i(TAG, "kickUser");
        vpnServiceManager.kickUser(context);
    }

    /**
     * 
     * @param activity
     * @return true if the user has to confirm the vpn first
     */
    public boolean prepareVpn(Activity activity) {
        boolean vpnPrepared = false;
        // VpnService.prepare returns null when consent is already granted; a non-null Intent means
        // the consent screen must be shown and its result awaited.
        Intent vpnPrepare = VpnService.prepare(activity);
        if (vpnPrepare != null) {
            vpnPrepared = true;
            Logcat.d(TAG, "prepareVpn startActivityForResult ");
            activity.startActivityForResult(vpnPrepare, START_VPN_REQUEST_CODE);
        }
        Logcat.d(TAG, "prepareVpn vpnPrepared = " + vpnPrepared);
        return vpnPrepared;
    }

    /**
     * 
     * @param activity
     * @param ip
     * @param port
     * @param username
     * @param password
     */
    public void startVpn(Activity activity, String ip, int port,
            String username, String password) {
        Logcat.d(TAG, "startVpnByLocal ip: " + ip + ",port = " + port
                + ", userName = " + username);
        vpnServiceManager.startServiceByLocal(activity, ip, port, username,
                password);
        // MSG_START_TIME_OUT serves as both the message code and the delay, so onVpnTimeOut fires
        // after 20000 ms unless another message arrives first.
        myHander.sendEmptyMessageDelayed(MyHandler.MSG_START_TIME_OUT,
                MyHandler.MSG_START_TIME_OUT);
    }

    public void stopVpn() {
        Logcat.d(TAG, "vpnServiceManager stopVpn");
        vpnServiceManager.stopService(SingletonContext.getInstance());
    }

    /**
     * 
     * vpn连接过程中出错的接口
     * 
     */
    public interface IVPNConnListener {
        /**
         * vpn连接关闭，参数为错误码
         */
        public void onVpnConnectClosed(int errorCode);

        /**
         * vpn登录失败
         */
        public void onVpnConnectExit();

        /**
         * vpn与服务器连接超时
         */
        public void onVpnConnectIOERROR();

        /**
         * vpn连接成功
         */
        public void onVpnConnectSuccess();

        /**
         * 重新连接登陆
         */
        public void onVpnReConnect();

        /**
         * 一直没有获取到结果码，超时
         */
        public void onVpnTimeOut();

        /**
         * 其他未知错误
         */
        public void onVpnUnkownError();

    };

    class MyHandler extends Handler {
        public static final int MSG_START_TIME_OUT = 20 * 1000;
        public static final int MSG_VPN_TIME_OUT = 100;

        @Override
        public void handleMessage(Message msg) {
            Logcat.d(TAG, "handleMessage : " + msg.what);
            // Any incoming message, whether a status or the timeout itself, cancels the pending
            // start timeout, so a reply within 20 s prevents onVpnTimeOut.
            this.removeMessages(MSG_START_TIME_OUT);
            // 已注册了vpn连接状态监听的vpn回调接口，否则无法进行操作
            if (vpnConnListener == null) return;

            switch (msg.what) {
            // Codes 2001 to 2005 are status codes delivered by VPNServiceManager to the registered
            // Handler.
            case 2001:
                vpnConnListener.onVpnConnectSuccess();
                break;
            case 2002:
                vpnConnListener.onVpnConnectExit();
                break;
            case 2003:
                int errorCode = vpnServiceManager.getErrorCode();
                Logcat.d(TAG, "VPN_SERVICE_CONNECT_CLOSED errorCode: "
                        + errorCode);
                // For close code 0x16 the user is kicked through the manager and the listener is
                // not told of the close.
                if (errorCode == 0x16) {
                    vpnServiceManager.kickUser(SingletonContext.getInstance());
                } else {
                    vpnConnListener.onVpnConnectClosed(errorCode);
                }
                break;
            case 2004:
                vpnConnListener.onVpnConnectIOERROR();
                break;
            case 2005:
                vpnConnListener.onVpnReConnect();
                break;
            case MSG_START_TIME_OUT:
                vpnConnListener.onVpnTimeOut();
                break;
            // Sends the attached activity of the current remote canvas back to login and ends its
            // connection; the listener is not called, and nothing happens if any link in that
            // chain is null.
            case MSG_VPN_TIME_OUT:
                SpiceCommunicator spice = SpiceCommunicator
                        .getSpiceInstance();
                LogTool.Log(Log.INFO, "SSLVPNService",
                        "xlp_Destroy_RemoteCanvasActivity");
                if (spice != null && spice.getRemoteCanvasInstance() != null
                        && spice.getRemoteCanvasInstance().getAttachActivity() != null) {
                    spice.getRemoteCanvasInstance().getAttachActivity()
                            .startLoginActivity();
                    spice.getRemoteCanvasInstance().getAttachActivity()
                            .finishConnection();
                }
                break;
            default:
                // Any code not handled above reaches the listener as an unknown error.
                vpnConnListener.onVpnUnkownError();
                break;
            }
        }
    }
}
