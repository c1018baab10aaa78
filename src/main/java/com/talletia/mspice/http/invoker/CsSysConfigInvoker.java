/*
 * Fetches the server's configuration parameters for a connection. Each two-argument sendRequest
 * builds a new CsSysConfigCmd bound to this invoker's single CsSysConfigReceiver. It then sets the
 * caller's Message as callback and executes. getResult reads that receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsSysConfigCmd;
import com.talletia.mspice.http.receiver.CsSysConfigReceiver;

/**
 * 获取服务器参数的命令解析器
 */
public class CsSysConfigInvoker extends ACmdInvoker {

    public static final String TAG = CsSysConfigInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsSysConfigReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsSysConfigCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Depends on cmd from an earlier initCmd; the two-argument overload calls initCmd first.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsSysConfigReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取服务器参数
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
