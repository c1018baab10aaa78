/*
 * Runs the request as an operating-system process through Runtime.exec and reads its standard
 * output into one string. It then closes the streams and destroys the process. interrupt can
 * destroy the process from another thread to end a read that is stuck waiting.
 */
package com.talletia.mspice.runtime;

import com.talletia.mspice.util.Logcat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 系统命令通用类的实现
 * @ClassName: RuntimeCmdAction
 */
public class RuntimeCmdAction extends ACmdAction {

    private static final String TAG = RuntimeCmdAction.class.getSimpleName();// 获取类名

    /**
     * Kept in a field so interrupt, called from another thread, can reach the running process.
     */
    private Process process;

    @Override
    protected Object getResponse(String request) {
        Object obj = null;
        OutputStream outS = null;
        InputStream inS = null;
        try {
            // Runtime.exec splits the string on whitespace without a shell, so pipes, redirects
            // and quoting are not interpreted.
            process = Runtime.getRuntime().exec(request);
            outS = process.getOutputStream();
            inS = process.getInputStream();
            obj = getResult(inS, outS);
            Logcat.i(TAG, "getResponseByRuntimeExe cmd = " + request);
            // On any failure the exception is printed and obj stays null, which is returned to the
            // handler.
            Logcat.i(TAG, "getResponseByRuntimeExe response = " + obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outS != null) {
                    outS.close();
                }

                if (inS != null) {
                    inS.close();
                }

                if (process != null) {
                    // Standard error is never read, only closed.
                    process.getErrorStream().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Destroy runs even when closing a stream threw, so the process does not outlive the
            // call.
            if (process != null) {
                process.destroy();
            }
        }
        return obj;
    }

    /**
     * Overridable hook: subclasses may write to the process input through outS. The base version
     * ignores it and only parses the output.
     */
    public Object getResult(InputStream inS, OutputStream outS) throws Exception {
        return parseResponse(inS);
    }

    @Override
    public void interrupt() {
        if (process != null) {
            Logcat.d(TAG, "to interrupt cmd");
            process.destroy();
        }
        super.interrupt();
    }

    /**
     * On a read error the text read so far is returned. The result is never null, at worst "".
     */
    protected String parseResponse(InputStream inputStream) {
        String response = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            String temp = null;
            while (br != null && (temp = br.readLine()) != null) {
                // Lines are joined without separators, so output "a" then "b" becomes "ab".
                response += temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return response;
    }

}
