/*
 * Sends the server network check and reports its outcome to a caller's Message. Each two-argument
 * sendRequest builds a fresh CsCheckNetworkCmd for the given connection and binds it to this
 * invoker's single CsCheckNetworkReceiver. The receiver gets the Message as its callback before
 * the command executes. getResult reads the same receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsCheckNetworkCmd;
import com.talletia.mspice.http.receiver.CsCheckNetworkReceiver;

/**
 * 获取服务器网络情况的命令解析器
 */
public class CsCheckNetworkInvoker extends ACmdInvoker {

    public static final String TAG = CsCheckNetworkInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsCheckNetworkReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsCheckNetworkCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Precondition: the inherited cmd must already be set by initCmd, which the two-argument
     * overload does first.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsCheckNetworkReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取服务器网络情况
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
