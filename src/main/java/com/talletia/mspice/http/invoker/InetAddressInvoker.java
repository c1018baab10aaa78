/*
 * Looks up a host through InetAddressCmd. sendRequest(host, msg) builds a command carrying the
 * host, attaches the callback message to the receiver and executes it, and getResult returns the
 * string the receiver last stored. The receiver lives as long as the invoker, so a lookup that
 * yields nothing usable leaves the previous address in place.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.InetAddressCmd;
import com.talletia.mspice.http.receiver.InetAddressReceiver;

public class InetAddressInvoker extends ACmdInvoker {

    public static final String TAG = InetAddressInvoker.class.getSimpleName();

    private ICmdReceiver cmdReceiver = new InetAddressReceiver();

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    private void initCmd(String host) {
        cmd = new InetAddressCmd(cmdReceiver);
        cmd.setParams(host);
        setCMD(cmd);
      
    }
    @Override
    @Deprecated
    public void sendRequest(Message msg) {
        ((InetAddressReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * A new command is built for each host before it runs, so each lookup uses its own parameter.
     */
    public void sendRequest(String host,Message msg) {
        initCmd(host);
        this.sendRequest(msg);
    }
}
