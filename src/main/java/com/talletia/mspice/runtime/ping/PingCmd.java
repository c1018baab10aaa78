/*
 * Builds the shell ping command line from a Parameter; the command runs through the receiver
 * passed to the base class.
 */
package com.talletia.mspice.runtime.ping;

import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.runtime.ARuntimeCommand;
import com.talletia.mspice.runtime.RuntimeCmdAction;

/**
 * ping测试
 */
public class PingCmd extends ARuntimeCommand {

    public static final String TAG = PingCmd.class.getSimpleName();

    /**
     * Passed to -w, the overall deadline in seconds, so a run ends after 3 seconds even if not all
     * replies have arrived.
     */
    private static final int PING_DEADLINE = 3;
    private Parameter parameter;

    public PingCmd(Parameter parameter, ICmdReceiver receiver) {
        super(receiver);
        this.parameter = parameter;
        runtimeAction = new RuntimeCmdAction();
    }


    @Override
    public String build() {
        // Example: count 3 and address host gives "ping -w 3 -c 3 host".
        return getCmdKey() + parameter.count + " " + parameter.address;
    }

    @Override
    public String getCmdKey() {
        return "ping -w " + PING_DEADLINE + " -c ";
    }

    public static class Parameter {
        public String address;
        public int count = 3;
    }

}
