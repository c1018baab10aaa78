/*
 * Fetches the cloud-desktop list for a connection. Each two-argument sendRequest builds a new
 * CsGetDesktopListCmd tied to this invoker's single CsGetDesktopListReceiver. It then makes the
 * caller's Message that receiver's callback and executes the command. getResult returns what the
 * same receiver holds.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsGetDesktopListCmd;
import com.talletia.mspice.http.receiver.CsGetDesktopListReceiver;

/**
 * 获取云桌面列表的命令解析器
 */
public class CsGetDesktopListInvoker extends ACmdInvoker {

    public static final String TAG = CsGetDesktopListInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsGetDesktopListReceiver();

    private void initCmd(ConnectionBean connectionbean) {
        cmd = new CsGetDesktopListCmd(connectionbean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Depends on a command set earlier by initCmd; the two-argument overload sets it just before
     * calling this.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsGetDesktopListReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，获取桌面列表
     */
    public void sendRequest(ConnectionBean connectionbean, Message msg) {
        initCmd(connectionbean);
        sendRequest(msg);
    }
}
