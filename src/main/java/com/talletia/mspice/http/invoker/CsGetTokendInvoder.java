/*
 * Requests a token for a connection through CsGetTokenCmd. Each two-argument sendRequest builds a
 * new command bound to this invoker's one CsGetTokenReceiver. The caller's Message becomes the
 * receiver's callback before the command executes. getResult reads that receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsGetTokenCmd;
import com.talletia.mspice.http.receiver.CsGetTokenReceiver;

/**
 * 获取令牌的命令解析器
 */
public class CsGetTokendInvoder extends ACmdInvoker {

    public static final String TAG = CsGetTokendInvoder.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsGetTokenReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsGetTokenCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Needs cmd from a prior initCmd, which the two-argument overload provides.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsGetTokenReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取获取令牌
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
