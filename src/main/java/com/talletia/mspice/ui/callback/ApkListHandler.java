/*
 * Turns messages posted by the APK list and download code into UI actions, on the thread whose
 * Looper the handler was created on. msg.what picks the case, and msg.obj carries a payload whose
 * type depends on that code. List results go to the IApkListClient given at construction. Finished
 * downloads open the package installer. Uninstall, progress and failure codes take effect only
 * when that client is an ApplicationInfoAcitivty.
 */
package com.talletia.mspice.ui.callback;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.ApplicationInfoAcitivty;
import com.talletia.mspice.util.SingletonContext;

import java.io.File;
import java.util.ArrayList;

public class ApkListHandler extends Handler
{
    /**
     * These are the msg.what values. Codes 0 and 1 expect an ArrayList<BaseAdapterItem> in
     * msg.obj, codes 2 and 3 a file path string, and 4 an ApkBean; codes 5 and 6 read no payload.
     */
    public static final int unstallCode = 1;
    
    public static final int installedCode = 0;

    public static final int downloadedCode = 3;

    public static final int unstallApkCode = 4;
    
    public static final int downloading = 5;
    
    public static final int downloadFail = 6;
    
    public static final int downlodComplete = 2;

    /**
     * This receives list results, and its concrete type also decides whether codes 4 to 6 do
     * anything.
     */
    private IApkListClient client;

    public ApkListHandler(IApkListClient client)
    {
        this.client = client;
    }

    /**
     * 根据路径安装apk
     * 
     * @param path
     */
    private void installApk(String path)
    {
        // A path to a missing file is ignored silently: no installer opens and nothing is
        // reported.
        File file = new File(path);
        if (file.exists())
        {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            // NEW_TASK is set so the start does not depend on the shared context object being an
            // Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SingletonContext.getInstance().startActivity(it);
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            // Both list codes are forwarded the same way; the code goes along so the client can
            // tell which list arrived.
            case unstallCode:
            case installedCode:
				// 应用列表加载完成
                ArrayList<BaseAdapterItem> data = (ArrayList<BaseAdapterItem>) msg.obj;
                client.toDataComplete(msg.what, data);
                break;
            case downlodComplete:// 下载完成
                String path = (String) msg.obj;
                installApk(path);
                break;
            // This works like downlodComplete but shows the download-complete toast before opening
            // the installer.
            case downloadedCode:
                path = (String) msg.obj;
                Toast.makeText(
                        SingletonContext.getInstance(),SingletonContext.getInstance().getResources().getString(R.string.appliaction_download_complete),
                        Toast.LENGTH_SHORT).show();
                installApk(path);
                break;
            // Deletion is handed on only when the client is the application info activity; any
            // other client ignores this code.
            case unstallApkCode:
                Log.e("adaa", "unstallApkCode");
                ApkBean apkbean = (ApkBean) msg.obj;
                if (client instanceof ApplicationInfoAcitivty) {
                    Log.e("adaa", "ApplicationInfoAcitivty");
                    ((ApplicationInfoAcitivty) client).DetelAPk(apkbean);
                }
                break;
            case downloading:
                if (client instanceof ApplicationInfoAcitivty) {
                    ((ApplicationInfoAcitivty) client).refush();
                }
                break;
            case downloadFail:
                if (client instanceof ApplicationInfoAcitivty) {
                    Toast.makeText(
                            SingletonContext.getInstance(),
                            SingletonContext.getInstance().getResources()
                                    .getString(R.string.application_download_fail),
                            Toast.LENGTH_SHORT).show();
                    ((ApplicationInfoAcitivty) client).refush();
                }
            default:
                break;
        }
    }
}
