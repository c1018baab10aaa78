package com.talletia.mspice;

import android.content.Context;

import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.TimeUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception into the app's log folder (the one HttpUploadFile
 * uploads), then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found by the first, so it never hands on to itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        File dir = new File(AppInit.getExternalDir() + "bVNCLog" + File.separator);
        File file = new File(dir, "crash-" + TimeUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".log");
        PrintWriter writer = null;
        try {
            dir.mkdirs();
            writer = new PrintWriter(new FileWriter(file));
            writer.println("package: " + context.getPackageName());
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Logcat.e(TAG, "saveCrashInfo : " + e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
