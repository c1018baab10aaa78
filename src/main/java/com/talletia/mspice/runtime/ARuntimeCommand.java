/*
 * Template for shell-style commands. execute asks build for the command string and, if it is
 * non-empty, hands it together with the receiver's result handler to runtimeAction. interrupt
 * forwards to that action. Subclasses must assign runtimeAction before execute; if it is null, the
 * exception is caught and printed and nothing runs.
 */
package com.talletia.mspice.runtime;

import com.talletia.mspice.gof.cmd.ACommand;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.util.StringAction;

/**
 * 命令行请求命令的处理模板类
 *
 */
public abstract class ARuntimeCommand extends ACommand {

    public static final String TAG = ARuntimeCommand.class.getSimpleName();// 获取类名

    protected ACmdAction runtimeAction;// 操作

    public ARuntimeCommand(ICmdReceiver receiver) {
        super(receiver);
    }

    protected Object params;

    /**
     * 命令请求
     */
    private boolean exeCmdReq() {
        boolean result = false;
        try {
            String cmd = build();// 请求的命令
            // A null or empty command sends nothing and leaves the result false.
            if (StringAction.isAvailable(cmd)) {// 命令不为空或空字符串
                runtimeAction.sendRequest(cmd, cmdReceiver.getResultHandler());
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;// 请求命令，结果
    }

    @Override
    public void execute() {
        // The boolean outcome is discarded, so callers cannot tell whether a request was sent.
        exeCmdReq();
    }

    @Override
    public void interrupt() {
        if (runtimeAction != null) {
            runtimeAction.interrupt();
        }
    }

    /**
     * 设置参数
     *
     */
    @Override
    public void setParams(Object param) {
        this.params = param;
    }

}
