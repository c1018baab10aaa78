/*
 * Fetches a user's cloud information for a connection. Every two-argument sendRequest builds a new
 * CsGetUserInfoCmd bound to this invoker's single CsGetUserInfoReceiver. It then sets the caller's
 * Message as that receiver's callback and runs the command. getResult reads the same receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsGetUserInfoCmd;
import com.talletia.mspice.http.receiver.CsGetUserInfoReceiver;

/**
 * 获取用户云信息的命令解析器
 */
public class CsGetUserInfoInvoker extends ACmdInvoker {

    public static final String TAG = CsGetUserInfoInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsGetUserInfoReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsGetUserInfoCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Executes the inherited cmd, so initCmd must have run first; the two-argument overload
     * guarantees this.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsGetUserInfoReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取用户云信息
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
