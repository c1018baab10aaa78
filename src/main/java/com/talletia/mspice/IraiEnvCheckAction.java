/*
 * Runs a repeating network check that works out the link type and then measures speed toward a
 * given address, reporting both through a callback. A start call stores the address and mode, then
 * either probes the link (network state, then a ping) or goes straight to a speed request. Each
 * async result comes back as a Message to the inner handler, whose cases choose the next step.
 * After every speed result the handler queues another speed check 12 seconds later, so checking
 * goes on until toStopCheck. iraiType, typeFixed and ifCheck are shared between the public methods
 * and the handler.
 */
package com.talletia.mspice;

import android.os.Handler;
import android.os.Message;

import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.http.invoker.HttpSpeedInvoker;
import com.talletia.mspice.runtime.ping.PingBean;
import com.talletia.mspice.runtime.ping.PingCmd;
import com.talletia.mspice.runtime.ping.PingInvoker;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.NetworkUtil;
import com.talletia.mspice.util.StringAction;

public class IraiEnvCheckAction {

    public static final String TAG = IraiEnvCheckAction.class.getSimpleName();

    /**
     * Target of speed requests; set by toStartCheck only when StringAction.isAvailable accepts it,
     * and reused by the retype restart.
     */
    private String iraiAddr;

    private PingInvoker pingInvoker;

    private HttpSpeedInvoker speedInvoker;

    /**
     * Built once in the constructor: 3 pings to the last VPN IP from SpUtils when that is
     * non-empty, else to the default ping address from zteSpAction.
     */
    private PingCmd.Parameter parameter;

    private ZteSpAction zteSpAction;

    /**
     * Mode chosen at start: true skips type detection and measures as LAN; it also decides which
     * re-speed message follows each speed result.
     */
    private boolean ifStartCheckByLan;

    private IIraiEnvCheckCallBack iraiEnvCheckCallBack;

    private IIraiEnvCheckCallBack.IraiType iraiType;

    private MyHandler myHandler;

    /**
     * True from a successful start until toStopCheck; handleNetworkStatus restarts only while it
     * is set.
     */
    private boolean ifCheck;

    /**
     * Set once a type is decided for the current run; the timeout case reports TIMEOUT only while
     * this is still false.
     */
    private boolean typeFixed;


    public IraiEnvCheckAction() {
        iraiType = IIraiEnvCheckCallBack.IraiType.IDLE;
        myHandler = new MyHandler();
        pingInvoker = new PingInvoker();
        speedInvoker = new HttpSpeedInvoker();
        // initSpAction must run first, because initPingParameter reads zteSpAction and would hit a
        // null field otherwise.
        initSpAction();
        initPingParameter();
    }

    /**
     * A null ping result gives UNKNOWN, a loss value of exactly 100 gives LAN, and any other loss
     * value gives INTERNET.
     */
    private IIraiEnvCheckCallBack.IraiType getIraiType(PingBean bean) {
        IIraiEnvCheckCallBack.IraiType type = IIraiEnvCheckCallBack.IraiType.INTERNET;
        if (null == bean) {
            type = IIraiEnvCheckCallBack.IraiType.UNKNOWN;
        } else if (bean.getLossPacket() == 100) {
            type = IIraiEnvCheckCallBack.IraiType.LAN;
        }
        return type;
    }

    private void initPingParameter() {
        parameter = new PingCmd.Parameter();
        parameter.count = 3;
        if (SpUtils.getLastVPNIp() != null && SpUtils.getLastVPNIp().length() != 0) {
            parameter.address = SpUtils.getLastVPNIp(); // 上次登录的ip
        } else {
            parameter.address = zteSpAction.getDefaultInternetPingAddr();
        }

    }

    private void initSpAction() {
        zteSpAction = new ZteSpAction();
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
    }

    /**
     * Created with the default Handler constructor, so it runs on the Looper of the thread that
     * built this object; every invoker reply and delayed step is handled here.
     */
    class MyHandler extends Handler {

        public static final int MSG_IRAI_CHECK_TYPE = 0;

        public static final int MSG_IRAI_CHECK_RETYPE = 1;

        public static final int MSG_IRAI_CHECK_RESPEED = 2;

        public static final int MSG_IRAI_CHECK_TYPE_BY_SPEED = 3;

        public static final int MSG_IRAI_CHECK_SPEED = 4;

        public static final int MSG_IRAI_CHECK_RESPEED_NOLAN = 5;

        /**
         * Delay used both for restarting the whole check and for each periodic re-measurement.
         */
        public static final int IRAI_CHECK_TYPE_DELAY_MS = 12000;

        /**
         * A message code, not a duration; it shares the what values with the codes above and is
         * posted with a 6000 ms delay.
         */
        public static final int MSG_IRAI_CHECK_TYPE_TIMEOUT = 10000;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IRAI_CHECK_TYPE:
                    typeFixed = true;
                    PingBean bean = (PingBean) pingInvoker.getResult();
                    if (bean != null) {
                        Logcat.d(TAG, "MSG_NETSPEED_STATE " + bean.toString());
                    }
                    iraiType = getIraiType(bean);
                    Logcat.d(TAG, "MSG_NETSPEED_STATE : " + String.valueOf(iraiType));
                    // An INTERNET ping result leads to a speed check against a null address; any
                    // other result starts an IDLE-mode speed check whose result decides the type,
                    // with a timeout message posted as a fallback.
                    if (iraiType == IIraiEnvCheckCallBack.IraiType.NONE
                            || iraiType == IIraiEnvCheckCallBack.IraiType.INTERNET
                    ) {

                    	System.out.println("网络质量: 定位代码：iraiType01=" + String.valueOf(iraiType));
                        toCheckSpeed(iraiType);
                    } else {
                        toCheckSpeed(IIraiEnvCheckCallBack.IraiType.IDLE);
                        myHandler.sendEmptyMessageDelayed(MSG_IRAI_CHECK_TYPE_TIMEOUT, 6000L);
                    }
                    if (iraiEnvCheckCallBack != null) {
                        iraiEnvCheckCallBack.onIraiType(iraiType);
                    }
                    break;
                case MSG_IRAI_CHECK_TYPE_TIMEOUT:
                    Logcat.d(TAG, "MSG_IRAI_CHECK_TYPE_TIMEOUT");
                    if (iraiEnvCheckCallBack != null && !typeFixed) {
                        iraiType = IIraiEnvCheckCallBack.IraiType.TIMEOUT;
                        iraiEnvCheckCallBack.onIraiType(iraiType);
                    }
                    System.out.println("网络质量: 定位代码：iraiType02=" + String.valueOf(iraiType));
                    toCheckSpeed(iraiType);
                    break;
                case MSG_IRAI_CHECK_TYPE_BY_SPEED:
                    typeFixed = true;
                    // Reply to an IDLE-mode speed check: any speed other than BAD is taken as LAN
                    // and BAD as INTERNET. No re-measurement is queued from this case.
                    IraiSpeedBean bean1 = (IraiSpeedBean) speedInvoker.getResult();
                    Logcat.i(TAG, "网络质量: MSG_IRAI_CHECK_TYPE_BY_SPEED : " + bean1.toString());
                    //把速度为BAD设置为internet类型
                    if (bean1.getIraiSpeed() != IIraiEnvCheckCallBack.IraiSpeed.BAD) {
                        iraiType = IIraiEnvCheckCallBack.IraiType.LAN;
                    } else {
                        iraiType = IIraiEnvCheckCallBack.IraiType.INTERNET;
                    }
                    Logcat.i(TAG, "网络质量: MSG_IRAI_CHECK_TYPE_BY_SPEED : " + String.valueOf(iraiType));
                    if (iraiEnvCheckCallBack != null) {
                        iraiEnvCheckCallBack.onIraiType(iraiType);
                    }
                    break;
                case MSG_IRAI_CHECK_RETYPE:
                    // Stopping first cancels the old requests and queued messages, so replies from
                    // the previous run cannot mix into the new one.
                    toStopCheck();
                    toStartCheck(iraiAddr, ifStartCheckByLan);
                    break;
                case MSG_IRAI_CHECK_SPEED:
                    // Drops any duplicate speed message and the pending type timeout, so the
                    // timeout cannot start a second speed loop alongside this one.
                    removeMessages(MSG_IRAI_CHECK_SPEED);
                    removeMessages(MSG_IRAI_CHECK_TYPE_TIMEOUT);
                    IraiSpeedBean speedBean = (IraiSpeedBean) speedInvoker.getResult();
                    if (iraiEnvCheckCallBack != null) {
                        iraiEnvCheckCallBack.onIraiSpeed(speedBean);
                    }
                    // Keeps the loop going: 12000 ms later the same address is measured again, as
                    // LAN in LAN mode or with the current iraiType otherwise.
                    if (!ifStartCheckByLan) {
                        myHandler.sendEmptyMessageDelayed(MSG_IRAI_CHECK_RESPEED_NOLAN,
                                IRAI_CHECK_TYPE_DELAY_MS);
                    } else {
                        myHandler.sendEmptyMessageDelayed(MSG_IRAI_CHECK_RESPEED,
                                IRAI_CHECK_TYPE_DELAY_MS);
                    }
                    break;
                case MSG_IRAI_CHECK_RESPEED:
                	System.out.println("网络质量: 定位代码：IraiType.LAN2");
                	toCheckSpeed(IIraiEnvCheckCallBack.IraiType.LAN);
                    break;
                case MSG_IRAI_CHECK_RESPEED_NOLAN:
                	System.out.println("网络质量: 定位代码：iraiType03=" + String.valueOf(iraiType));
                	// Reuses the current type, so an INTERNET run keeps measuring with a null
                	// address on every cycle.
                	toCheckSpeed(iraiType);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * No active network gives NONE, reports it and restarts the whole check after 12000 ms; an
     * active mobile network is taken as INTERNET and goes straight to a speed check; any other
     * active network is classified by ping.
     */
    private void toCheckIriaType() {
        boolean ifActive = NetworkUtil.ifNetworkActive();
        boolean ifMobileActive = NetworkUtil.ifMobileActive();

        Logcat.d(TAG, "toCheckIria : ifActive = " + ifActive + ", ifMobileActive = " + ifMobileActive);
        if (!ifActive) {
            iraiType = IIraiEnvCheckCallBack.IraiType.NONE;
            typeFixed = true;
            myHandler.sendEmptyMessageDelayed(MyHandler.MSG_IRAI_CHECK_RETYPE,
                    MyHandler.IRAI_CHECK_TYPE_DELAY_MS);
            if (iraiEnvCheckCallBack != null) {
                iraiEnvCheckCallBack.onIraiType(iraiType);
            }
        } else if (ifMobileActive) {
            iraiType = IIraiEnvCheckCallBack.IraiType.INTERNET;
            typeFixed = true;
            if (iraiEnvCheckCallBack != null) {
                iraiEnvCheckCallBack.onIraiType(iraiType);
            }
            toCheckSpeed(iraiType);
        } else {
            toCheckType();
        }
    }

    /**
     * The parameter shadows the field. IDLE sends the reply as MSG_IRAI_CHECK_TYPE_BY_SPEED with
     * iraiAddr; INTERNET sends MSG_IRAI_CHECK_SPEED with a null address; any other type, such as
     * LAN or TIMEOUT, sends MSG_IRAI_CHECK_SPEED with iraiAddr. Targeting the handler is how the
     * invoker's result gets back here.
     */
    private void toCheckSpeed(IIraiEnvCheckCallBack.IraiType iraiType) {
        Message msg = new Message();
        msg.setTarget(myHandler);
        String checkAddr = iraiAddr;
        Logcat.i(TAG, "网络质量: tocheckspeed: checkaddr = " + checkAddr);
        if (iraiType == IIraiEnvCheckCallBack.IraiType.IDLE) {
            msg.what = MyHandler.MSG_IRAI_CHECK_TYPE_BY_SPEED;
        } else if (iraiType == IIraiEnvCheckCallBack.IraiType.INTERNET) {
            checkAddr = null;
            msg.what = MyHandler.MSG_IRAI_CHECK_SPEED;
        } else {
            msg.what = MyHandler.MSG_IRAI_CHECK_SPEED;
        }

        Logcat.i(TAG, "网络质量: tocheckspeed: iraiType = " + iraiType);
        speedInvoker.sendRequest(checkAddr, msg);
    }

    /**
     * Pings with the fixed parameter built in the constructor; the result comes back to the
     * handler as MSG_IRAI_CHECK_TYPE.
     */
    private void toCheckType() {
        Message msg = new Message();
        msg.what = MyHandler.MSG_IRAI_CHECK_TYPE;
        msg.setTarget(myHandler);
        pingInvoker.sendRequest(parameter, msg);
    }

    public boolean getIfCheck() {
        return ifCheck;
    }

    /**
     * 接收网络状态广播，并处理需要的相应动作
     */
    public void handleNetworkStatus() {
        // Only a running check reacts: it stops at once and restarts after 12000 ms with the
        // stored address and mode.
        if (ifCheck) {
            Logcat.d(TAG, "Receiver Broadcast: android.net.conn.CONNECTIVITY_CHANGE");
            this.toStopCheck();
            myHandler.sendEmptyMessageDelayed(MyHandler.MSG_IRAI_CHECK_RETYPE,
                    MyHandler.IRAI_CHECK_TYPE_DELAY_MS);
        }
    }

    public void setIraiEnvCheckCallBack(IIraiEnvCheckCallBack iraiEnvCheckCallBack) {
        this.iraiEnvCheckCallBack = iraiEnvCheckCallBack;
    }

    public boolean toStartCheck(String iraiAddr) {
        return toStartCheck(iraiAddr, false);
    }


    /**
     * An address that fails the check returns false and leaves every field unchanged; otherwise
     * the address and mode are stored, typeFixed is cleared and the chosen first step starts.
     */
    public boolean toStartCheck(String iraiAddr, boolean ifStartCheckByLan) {
        boolean bool;

        if (StringAction.isAvailable(iraiAddr)) {
            this.iraiAddr = iraiAddr;
            this.ifStartCheckByLan = ifStartCheckByLan;
            ifCheck = true;
            typeFixed = false;
            //不是按局域网开始检测
            if (!ifStartCheckByLan) {
                toCheckIriaType();
                Logcat.i(TAG, "网络质量: toStartCheck : " + iraiType);
            } else { //按局域网开始检测
            	System.out.println("网络质量: 定位代码：IraiType.LAN1");
            	toCheckSpeed(IIraiEnvCheckCallBack.IraiType.LAN);
            }
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Every message code is removed, not just the active one, so no queued step can start the loop
     * again after a stop; iraiType goes back to IDLE for the next start.
     */
    public void toStopCheck() {
        ifCheck = false;
        typeFixed = false;
        iraiType = IIraiEnvCheckCallBack.IraiType.IDLE;
        pingInvoker.stopRequest();
        speedInvoker.stopRequest();
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_TYPE);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_TYPE_BY_SPEED);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_SPEED);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_RETYPE);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_TYPE_TIMEOUT);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_RESPEED_NOLAN);
        myHandler.removeMessages(MyHandler.MSG_IRAI_CHECK_RESPEED);
    }

}
