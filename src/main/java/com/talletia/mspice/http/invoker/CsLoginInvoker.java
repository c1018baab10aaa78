/*
 * Sends a login request for a connection. Each two-argument sendRequest creates a new CsLoginCmd
 * bound to this invoker's single CsLoginReceiver. It then gives that receiver the caller's Message
 * as its callback and executes. getResult returns what the receiver holds.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsLoginCmd;
import com.talletia.mspice.http.receiver.CsLoginReceiver;

/**
 * 获取登录的命令解析器
 */
public class CsLoginInvoker extends ACmdInvoker {

    public static final String TAG = CsLoginInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsLoginReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsLoginCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Requires cmd to have been set by initCmd; use the two-argument overload, which does so
     * first.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsLoginReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取登录用户
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
