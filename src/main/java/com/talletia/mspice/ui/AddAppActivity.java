/*
 * Offers a companion scanner app through a single progress button that either opens the app or
 * downloads and installs it. The app counts as available when its package is installed or when a
 * downloaded APK at a fixed external-storage path is big enough. Opening it then launches a fixed
 * login activity, or the installer if only the file is present. Otherwise a background thread
 * streams the APK from a base URL stored under scanAppUrl, reports percentage progress to the
 * button and then starts the package installer. onResume restyles the button each time the screen
 * comes back, such as after the installer closes.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.view.ProgressButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddAppActivity extends ABinderActivity {

    private ImageButton backBtn;
    private TextView titleTv;
    public static final String SCAN_CODETRACKING = "com.talletia.barcodescanner";
    public static final String SCAN_CODETRACKING_NAME = "ZTE_BarcodeScanner";
    public static final String SCAN_CODETRACKING_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZTE/ZTEStore/";
    private String apkFilePath = SCAN_CODETRACKING_SAVEPATH + SCAN_CODETRACKING_NAME;
    // 安装包大小，单位KB
    private static int appsize = 3003;
    private ProgressButton scantracking_view;
    private TextView scantracking_texttimes;
    private TextView scantracking_appsize;
    /**
     * Set on the UI thread before the download thread starts and cleared in that thread's finally
     * block, so repeated taps cannot start a second download while one is running.
     */
    private volatile boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addapp);
        findView();
        initView();
    }

    private void findView() {
        backBtn = (ImageButton) findViewById(R.id.title_left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.addapp_setting));
        scantracking_texttimes = (TextView) findViewById(R.id.scantracking_texttimes);
        scantracking_appsize = (TextView) findViewById(R.id.scantracking_appsize);
        // Integer division of the size in KB: 3003 / 1000 gives 3, which is shown as 3M.
        scantracking_appsize.setText(appsize / 1000 + "M");
        scantracking_view = (ProgressButton) findViewById(R.id.scantracking_view);

    }

    private void initView() {
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selfFinish();

            }
        });

        scantracking_view.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                // existApp can be true while the package is not installed; in that case openApp
                // falls back to the installer.
                if (isPkgInstalled(AddAppActivity.this, SCAN_CODETRACKING) || existApp()) {
                    openApp();
                } else {
                    if (downloading) {
                        return;
                    }
                    downloading = true;
                    scantracking_view.setScanText(getResources().getString(R.string.scan_downloading_button));
                    scantracking_view.setScanTextcolor(getResources().getColor(R.color.text_back));
                    scantracking_view.setScanForeground(getResources().getColor(R.color.scan_downloading));
                    scantracking_view.setScandownloadbackgroundColor(getResources().getColor(R.color.scan_downloading_background));
                    // downloadApp deletes the file on failure, so installApk then finds nothing
                    // and does nothing; the finally block makes the button available for another
                    // try even if installApk throws.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                downloadApp();
                                installApk();
                            } finally {
                                downloading = false;
                            }
                        }
                    }).start();
                }

            }
        });

    }

    private void downloadApp() {

        File dir;
        // The directory is created only when external storage is mounted; otherwise opening the
        // output file below can fail, and the catch block handles that failure.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(SCAN_CODETRACKING_SAVEPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (apkFilePath == null || apkFilePath == "") {
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        int filesize = 0;
        try {

            // The base URL comes from stored preferences with a default, and the app name plus
            // .apk is appended to it.
            URL url = new URL(SpUtils.getStringValue("scanAppUrl", "http://203.0.113.10:8080/app/") + SCAN_CODETRACKING_NAME + ".apk");

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            byte temp[] = new byte[1024];
            os = new FileOutputStream(apkFilePath);
            scantracking_view.setProgress(0);
            // read returns -1 at the end of the stream, and any non-positive count ends the loop.
            while (null != is) {
                int i = is.read(temp);
                if (i > 0) {
                    os.write(temp, 0, i);
                    filesize += i;
                    // Progress is computed in long arithmetic against the expected size: after
                    // 1,501,500 bytes, 150,150,000 / 3003 = 50,000, and dividing by 1000 gives 50
                    // percent.
                    scantracking_view.setProgress((int) (filesize * 100L / appsize / 1000));
                } else {
                    break;
                }
            }
            // Progress is set to 100 once the stream ends, whatever the running total reached.
            scantracking_view.setProgress(100);
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a broken stream, removes the partial file so existApp cannot
            // mistake it for a finished download.
            new File(apkFilePath).delete();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
            if (null != os) {
                try {
                    os.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }

    }

    private void installApk() {
        File file = new File(apkFilePath);

        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Hands the file to the system installer through a file URI with the APK MIME type;
            // nothing happens if the file is missing.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    private void openApp() {
        if (!isPkgInstalled(this, SCAN_CODETRACKING)) {
            installApk();
            return;
        }
        // Launches an explicit component in the scanner package with the main action and the
        // launcher category.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(SCAN_CODETRACKING, "com.talletia.ui.activity.BSLoginActivity");
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * Returns false when the file is missing; otherwise its length must exceed 3003 * 1000 * 3 / 4
     * = 2,252,250 bytes, so a file of exactly that length or shorter is treated as absent.
     */
    private static boolean existApp() {
        String savePath = SCAN_CODETRACKING_SAVEPATH + SCAN_CODETRACKING_NAME;
        File scaner = new File(savePath);
        if (!scaner.exists()) {
            return false;
        }
        // appsize 以KB计，文件长度以字节计
        if (scaner.length() > appsize * 1000L * 3 / 4) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isPkgInstalled(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws when the package is not installed, and any exception is
            // reported here as not installed.
            pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The button is restyled before super.onResume to show either the open or the download look;
     * the download branch leaves the foreground colour as it was.
     */
    protected void onResume() {
        if (isPkgInstalled(this, SCAN_CODETRACKING) || existApp()) {
            scantracking_view.setScanCircleBackgroundColor(getResources().getColor(R.color.scan_open));
            scantracking_view.setScandownloadbackgroundColor(getResources().getColor(R.color.text_white));
            scantracking_view.setScanForeground(getResources().getColor(R.color.text_white));
            scantracking_view.setScanText(getResources().getString(R.string.scan_open_button));
            scantracking_view.setScanTextcolor(getResources().getColor(R.color.scan_open));

        } else {
            scantracking_view.setScanCircleBackgroundColor(getResources().getColor(R.color.scan_download));
            scantracking_view.setScandownloadbackgroundColor(getResources().getColor(R.color.text_white));
            scantracking_view.setScanText(getResources().getString(R.string.scan_download_button));
            scantracking_view.setScanTextcolor(getResources().getColor(R.color.scan_download));
        }
        super.onResume();
    };

    @Override
    public void onServiceBinderConnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }
}
