/*
 * Sends the start request for one cloud desktop. Each three-argument sendRequest builds a
 * CsStartDesktopCmd from the connection and desktop beans, which goes out with that command's long
 * timeouts. The command is bound to this invoker's single CsStartDesktopReceiver. That receiver
 * takes the caller's Message as its callback before execution. getResult reads the same receiver.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsStartDesktopCmd;
import com.talletia.mspice.http.receiver.CsStartDesktopReceiver;

/**
 * 启动云桌面的命令解析器
 */
public class CsStartDesktopInvoker extends ACmdInvoker {

    public static final String TAG = CsStartDesktopInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsStartDesktopReceiver();
    private ConnectionBean connectionbean;

    private void initCmd(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean) {
        cmd = new CsStartDesktopCmd(connectionbean, deskTopBean, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Runs cmd as last set by initCmd, so the three-argument overload must have been used at least
     * once.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsStartDesktopReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，启动云桌面
     */
    public void sendRequest(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean, Message msg) {
        // Both beans are read when the command builds its URL, so they must be filled in before
        // this call.
        initCmd(connectionbean, deskTopBean);
        sendRequest(msg);
    }
}
