/*
 * Runs a version-update check. Each sendRequest wraps one long-lived VersionUpdateWanHttpReceiver
 * in a new VersionUpdate360HttpCmd, attaches the callback message to it and executes it. getResult
 * returns whatever that receiver last parsed.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.VersionUpdate360HttpCmd;
import com.talletia.mspice.http.receiver.VersionUpdateWanHttpReceiver;

public class VersionUpdate360HttpInvoker extends ACmdInvoker {

    public static final String TAG = VersionUpdate360HttpInvoker.class.getSimpleName();

    private ICmdReceiver cmdReceiver = new VersionUpdateWanHttpReceiver();

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    @Override
    public void sendRequest(Message msg) {
        cmd = new VersionUpdate360HttpCmd(cmdReceiver);
        setCMD(cmd);
        ((VersionUpdateWanHttpReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

}
