/*
 * Runs one ping per request: the Parameter overload of sendRequest makes a new PingReceiver bound
 * to msg, wraps it in a new PingCmd and executes it, and getResult then reads the parsed bean from
 * that receiver.
 */
package com.talletia.mspice.runtime.ping;

import android.os.Message;

import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;

public class PingInvoker extends ACmdInvoker {
    public static final String TAG = PingInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver;

    private void initCmd(PingCmd.Parameter parameter) {
        cmd = new PingCmd(parameter, cmdReceiver);
        setCMD(cmd);
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    @Override
    public void sendRequest(Message msg) {
        // Uses the cmd set by initCmd, so callers go through the Parameter overload first.
        cmd.execute();
    }

    public void sendRequest(PingCmd.Parameter parameter, Message msg) {
        cmdReceiver = new PingReceiver();
        ((PingReceiver) cmdReceiver).setCallBack(msg);
        initCmd(parameter);
        sendRequest(msg);
    }
}
