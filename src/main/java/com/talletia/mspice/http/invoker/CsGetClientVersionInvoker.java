/*
 * Asks the server whether a client upgrade is announced and passes the answer on through a
 * Message. Every two-argument sendRequest creates a new CsGetClientVersionCmd for the given
 * connection. Each of these commands shares the invoker's one CsGetClientVersionReceiver. That
 * receiver holds the callback and serves getResult.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsGetClientVersionCmd;
import com.talletia.mspice.http.receiver.CsGetClientVersionReceiver;

/**
 * 获取服务器端是否升级的通知的命令解析器
 */
public class CsGetClientVersionInvoker extends ACmdInvoker {

    public static final String TAG = CsGetClientVersionInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsGetClientVersionReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsGetClientVersionCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Executes whatever command initCmd last set; it must have run at least once, as the
     * two-argument overload ensures.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsGetClientVersionReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取服务器是否端有升级
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
