/*
 * Serves as its own result handler. handleResponse casts the response to String, passes it to
 * parser, and then sends the stored Message if one was set.
 */
package com.talletia.mspice.runtime;

import android.os.Message;

import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.gof.cmd.IResultHandler;

/**
 * 命令请求完毕后的对结果的handler处理，派生类需要实现解析函数
 *
 */
public abstract class ARuntimeCmdReceiver implements ICmdReceiver, IResultHandler {

    public static final String TAG = ARuntimeCmdReceiver.class.getSimpleName();// 获取类名

    private Message callbackMsg;

    @Override
    public IResultHandler getResultHandler() {
        return this;
    }

    @Override
    public void handleResponse(Object obj) {
        // A non-String response or an exception from parser is printed and swallowed, so the
        // callback below still runs.
        try { // 防止非常规的异常抛出
            String response = (String) obj;
            parser(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same Message is sent on each response, so setCallBack must run before handleResponse
        // is reached.
        if (callbackMsg != null) {
            callbackMsg.sendToTarget();
        }
    }

    public void setCallBack(Message callbackMsg) {
        this.callbackMsg = callbackMsg;
    }
}
