/*
 * Asks which cloud environment a user belongs to. Every two-argument sendRequest builds a new
 * CsUserAscriptionCmd from the connection and binds it to this invoker's single
 * CsUserAscriptionReceiver. The caller's Message becomes the receiver's callback before the
 * command executes. getResult reads the same receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsUserAscriptionCmd;
import com.talletia.mspice.http.receiver.CsUserAscriptionReceiver;

/**
 * 获取用户云环境的命令解析器
 */
public class CsUserAscriptionInvoker extends ACmdInvoker {

    public static final String TAG = CsUserAscriptionInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsUserAscriptionReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsUserAscriptionCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Works only once initCmd has set cmd; the two-argument overload does that first.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsUserAscriptionReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取用户云环境信息
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        // The command reads the connection's stored user name when it builds its URL, so the name
        // must be set before this call.
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
