/*
 * Shares one network-quality check among several callers by counting them. startCheck adds a
 * caller, replaces the single result listener and, if the check is not already running, starts
 * IraiEnvCheckAction with the last stored IP and LAN flag. stop removes a caller and halts the
 * check once none remain. Type and speed results pass through one inner callback to whichever
 * listener was set last, and a network change restarts the check.
 */
package com.talletia.mspice;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.receiver.network.NetChangeListener;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.util.Logcat;

/**
 * 抽象检测网络和网速的统一管理接口
 */
public class CheckNetAndSpeendAction implements NetChangeListener {
    private static final String TAG = "CheckNetAndSpeendAction";

    // 注意注册与解注册的平衡
    private static int count = 0;

    private static CheckNetAndSpeendAction action;
    private INectCheckCallBack mINectCheckCallBack;
    /**
     * Volatile so a write on one thread is seen by readers on others; it is set back to true at
     * every restart of the check.
     */
    private volatile boolean firstIraiSpeedCheck = true;

    private CheckNetAndSpeendAction() {
    }

    public static CheckNetAndSpeendAction getAction() {
        if (action == null) {
            action = new CheckNetAndSpeendAction();
        }
        return action;
    }

    private void resetConnectionClassManager() {
        ConnectionClassManager.getInstance().reset();
        firstIraiSpeedCheck = true;
    }

    /**
     * 测速回调处理
     * @param resultBean
     */
    private void speedCallBack(ResultBean resultBean) {
        if (mINectCheckCallBack != null) {
            mINectCheckCallBack.onIraiSpeed(resultBean);
        }
    }

    /**
     * iraiType回调处理
     * @param type
     */
    private void typeCallBack(IIraiEnvCheckCallBack.IraiType type) {
        if (mINectCheckCallBack != null) {
            mINectCheckCallBack.onIraiType(type);
        }
    }

    public boolean isFirstIraiSpeedCheck() {
        return firstIraiSpeedCheck;
    }

    /**
     * 网络状态变化事件处理
     */
    @Override
    public void onChangeListener(int type) {
        // stop followed by startCheck leaves count unchanged. With count 1, stop reaches 0 and
        // halts the check, so startCheck starts it afresh; with count 2, stop leaves 1, the check
        // keeps running and startCheck does not restart it.
        if (mIraiEnvCheckAction != null && count > 0) {
            stop();
            startCheck(mINectCheckCallBack);
        }
    }

    public void setFirstIraiSpeedCheck(boolean firstIraiSpeedCheck) {
        this.firstIraiSpeedCheck = firstIraiSpeedCheck;
    }

    private IraiEnvCheckAction mIraiEnvCheckAction;

    private IIraiEnvCheckCallBack mIIraiEnvCheckCallBack;

    /**
     * 开始检测网络和网速,检测时会回调INectCheckCallBack接口对应得方法
     * @param mINectCheckCallBack
     */
    public void startCheck(INectCheckCallBack mINectCheckCallBack) {
        count++;
        // Each call replaces the listener, so only the latest caller receives type and speed
        // results.
        this.mINectCheckCallBack = mINectCheckCallBack;
        if (mIraiEnvCheckAction == null) {
            mIraiEnvCheckAction = new IraiEnvCheckAction();
            // Built once; it reads the listener field on each event, so it follows later
            // replacements.
            mIIraiEnvCheckCallBack = new IIraiEnvCheckCallBack() {

                @Override
                public void onIraiType(IIraiEnvCheckCallBack.IraiType type) {
                    typeCallBack(type);
                }

                @Override
                public void onIraiSpeed(ResultBean resultBean) {
                    speedCallBack(resultBean);
                }
            };

            mIraiEnvCheckAction.setIraiEnvCheckCallBack(mIIraiEnvCheckCallBack);
        }
        // mIraiEnvCheckAction开启了检测不再开启
        if (!mIraiEnvCheckAction.getIfCheck()) {
            String ip = SpUtils.getLastIRAIIp();
            boolean isInLan = SpUtils.isInLan();
            Logcat.i(TAG, "网络质量：重新启动检测，IP=" + ip);
            Logcat.i(TAG, "网络质量：重新启动检测，isInLan=" + isInLan);
            // Clears the bandwidth samples held by ConnectionClassManager before each new run, so
            // earlier readings don't mix into it.
            resetConnectionClassManager();
            mIraiEnvCheckAction.toStartCheck(SpUtils.getLastIRAIIp(), SpUtils.isInLan());
        }
    }

    /**
     * 停止检测
     */
    public void stop() {
        count--;
        // The check halts only when the last caller leaves; with two callers, the first stop just
        // lowers the count.
        if (mIraiEnvCheckAction != null && mIraiEnvCheckAction.getIfCheck() && count == 0) {
            mIraiEnvCheckAction.toStopCheck();
        }
    }

    public interface INectCheckCallBack {
        void onIraiType(IIraiEnvCheckCallBack.IraiType type);

        void onIraiSpeed(ResultBean resultBean);
    }

}
