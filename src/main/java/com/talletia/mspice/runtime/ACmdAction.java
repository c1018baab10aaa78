/*
 * Runs a subclass's getResponse on a new thread for each request and passes the result to the
 * caller's handler. interrupt asks the latest thread to stop.
 */
package com.talletia.mspice.runtime;

import com.talletia.mspice.gof.cmd.IResultHandler;
import com.talletia.mspice.util.Logcat;

/**
 * 命令请求针对linux系统的处理行为
 * @ClassName: ACmdAction
 *
 */
public abstract class ACmdAction {

    private static final String TAG = ACmdAction.class.getSimpleName();// 获取类名

    /**
     * Only the newest thread is kept. A later sendRequest overwrites this field, so interrupt
     * reaches only that thread.
     */
    private Thread thread;

    /**
     * 命令请求完毕的响应
     *
     * @param request
     *            请求命令
     * @return 响应
     */
    protected abstract Object getResponse(String request);

    public void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
        // Interruption is cooperative: clearing the field does not stop a getResponse already in
        // progress.
        thread = null;
    }

    public void sendRequest(final String request, final IResultHandler responseHandler) {
        Logcat.d(TAG, "request = " + request);
        // With no handler the request is dropped before any thread is created.
        if (responseHandler == null) {
            Logcat.d(TAG, "sendRequest : responseHandler null...");
            return;
        }
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The flag is checked only once, at start. An interrupt after this point does
                    // not stop getResponse unless the subclass reacts to it.
                    if (!Thread.currentThread().isInterrupted()) {
                        Object obj = getResponse(request);
                        // Runs on the worker thread and is called even when the response is null.
                        responseHandler.handleResponse(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        };
        thread.start();
    }

}
