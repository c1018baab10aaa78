/*
 * Runs one request synchronously on the current thread at display priority. Then, if a handler was
 * given, it posts the response to that handler under the result code from the request's
 * RequestMark.
 */
package com.talletia.ispace.webdav;

import android.os.Handler;
import android.os.Message;

import com.talletia.ispace.base.BaseReq;
import com.talletia.ispace.base.BaseRes;

public class Progress implements Runnable {

    private BaseReq req;
    private Handler handler;

    public Progress(BaseReq req, Handler handler) {
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

        BaseRes response = req.request();
        // 将response回调到handler方法保存
        if (handler != null) {
            Message msg = Message.obtain(handler);
            // That code picks the case in the receiving handler.
            msg.what = req.getMark().getResCode();
            msg.obj = response;
            msg.sendToTarget();
        }

    }

}
