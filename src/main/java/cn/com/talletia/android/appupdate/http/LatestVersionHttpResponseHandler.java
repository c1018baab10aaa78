/*
 * Handles the reply to a latest-version request and drives the app update from it. When the
 * failure callback gets a non-null response, the local and server version strings are turned into
 * comparable numbers; a higher server number opens the update dialog, and otherwise
 * onNotHasNewVersion runs, which the success callback also calls directly. The dialog shows the
 * new version and its notes, shows either the optional or the forced button row, and lets the user
 * pick a download server whose hosts are read from the shared preferences group "domainAP". Its
 * click listener starts the APK download through MultiDownloadManager or reports a cancel, while
 * downloadAndInstallApk offers a second path through HttpManager.getFile with a progress dialog
 * that installs the file when done. appUpdateManager must be set before any callback runs, and
 * popUpUpdateVersionInfoDialog fills the server fields that the listener later reads.
 */
package cn.com.talletia.android.appupdate.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talletia.android.appupdate.AppUpdateManager;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.handler.BaseFileHttpResponseHandler;
import cn.com.talletia.android.http.multi.MultiDownloadCallBack;
import cn.com.talletia.android.http.multi.MultiDownloadManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.widget.dialog.CustomDialog;
import cn.com.talletia.android.widget.dialog.DialogManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

/**
 *  描述：检查最新版本HTTP协议响应处理句柄
 *  支持检查最新版本
 *  支持基于最简Dialog提示与Toast提示窗口
 *
 */
public class LatestVersionHttpResponseHandler<T extends LatestVersionHttpResponse>
        extends BaseAsyncHttpResponseHandler<T> {

    /**
     *  日志标记
     */
    private static final String TAG = LatestVersionHttpResponseHandler.class.getSimpleName();

    /**
     *  检查最新版本管理者
     */
    protected AppUpdateManager appUpdateManager;

    /**
     *  版本更新信息MessageBox对话框
     */
    protected CustomDialog updateVersionInfoDialog;

    /**
     * Only stored and returned through its getter and setter in this class.
     */
    protected LatestVersionHttpRequest latestVersionHttpRequest;

    /**
     * Access codes split from the "accessCode" entry, in stored order; rebuilt on each dialog
     * popup and indexed by the server chooser's selected position.
     */
    private String [] serverDomainAccessCode=null;
    /**
     * Host (first comma field) of each access code's entry, at the same index as
     * serverDomainAccessCode, so a list position maps an access code to its host.
     */
    private ArrayList<String> serverDomainUrlList;
    /**
     * Label in the update dialog naming the current download server; set on popup and again when
     * the server chooser is confirmed.
     */
    private TextView downloadServeName;
    /**
     * 版本检查响应处理句柄构造函数
     */
    public LatestVersionHttpResponseHandler() {
        super();
    }

    /**
     * 版本检查响应处理句柄构造函数
     * @param isShowDialogFlag 是否显示Dialog标记
     */
    public LatestVersionHttpResponseHandler(boolean isShowDialogFlag) {
        // The flag is handed unchanged to the base handler, which decides from it whether a dialog
        // is shown during the request.
        super(isShowDialogFlag);
    }

    /**
     * HTTP请求成功后回调接口<br>
     * 执行onNotHasNewVersion
     * @param responseModelVO JSON JAVA响应对象
     */
    @Override
    public void onSuccessTrans(T responseModelVO) {
        // No version comparison happens on this path; the response goes straight to the "no new
        // version" hook after the base handling.
        super.onSuccessTrans(responseModelVO);
        onNotHasNewVersion(responseModelVO);
    }

    /**
     * HTTP请求失败后的回调接口<br>
     * 处理过程：若响应对象不为null，则进行程序版本号比较<br>
     * 若有新版本，则转入onHasNewVersion。<br>
     * 反之转入onNotHasNewVersion
     * @param responseModelVO JSON JAVA响应对象
     */
    @Override
    public void onFailureTrans(T responseModelVO) {
        // Stays false for a null response, so a null goes to onNotHasNewVersion, and any override
        // of that hook must accept null.
        boolean bHasNewVerison = false;
        if (responseModelVO != null) {
            // appUpdateManager is dereferenced here, so it must have been set through
            // setAppUpdateManager before the request finishes.
            bHasNewVerison = isHasNewVersion(appUpdateManager.getAppCurrentVersion(),
                    responseModelVO.getLatestVersion());
        }
        // Equal or lower server versions, and versions that fail to parse, take the else branch.
        if (bHasNewVerison) {
            onHasNewVersion(responseModelVO);
        } else {
            onNotHasNewVersion(responseModelVO);
        }
    }

    /**
     * 通用错误提示Dialog接口，可覆盖
     * @param strTitle  错误提示框标题
     * @param strCode   HTTP响应错误编码
     * @param strMsg    HTTP响应错误提示信息
     */
    @Override
    public void onPopUpErrorDialog(String strTitle, String strCode, String strMsg) {
        super.onPopUpErrorDialog(strTitle, strCode, strMsg);
    }

    /**
     * 新版本业务逻辑处理
     * 处理过程：判断是否是强制更新，并弹出版本升级信息Dialog
     */
    protected void onHasNewVersion(T responseModelVO) {
        // The response itself decides forced versus optional; the flag only chooses which button
        // row the dialog shows.
        boolean ifMustUpdate = responseModelVO.checkIfMustUpdate();
        popUpUpdateVersionInfoDialog(responseModelVO, ifMustUpdate);
    }

    /**
     * 无新版本业务逻辑处理，可扩展
     */
    protected void onNotHasNewVersion(T responseModelVO) { }

    /**
     * 是否为可选升级，业务逻辑处理，可扩展
     */
    protected void onCancelNewOptionVersion(T responseModelVO) { }

    /**
     * 是否为强制更新，业务逻辑处理，可扩展
     */
    protected void onExistNewMustUpdateVersion(T responseModelVO) {
        // Default forced-update reaction: finishes the context held by the manager, closing that
        // screen; subclasses can override.
        appUpdateManager.getContext().finish();
    }

    /**
     * 是否有新版本处理方法<br>
     * 处理过程：分别把服务器上获取的最新版本号与手机本地正在运行的程序版本号拆分、校验大小<br>
     * 并且服务器上的版本号需要比本地正在运行的程序版本号大，才认可<br>
     * @param  appCurrentVersion  本地版本号
     * @param  latestVersion 远程服务器版本号
     * @return true: 说明远程服务器上的有最新版本,false: 说明远程服务器上的无最新版本,无需升级
     */
    protected boolean isHasNewVersion(String appCurrentVersion, String latestVersion) {
        // Stays false when parsing throws, so a malformed or null version string counts as "no new
        // version" and no dialog opens.
        boolean hasNewVersion = false;
        try {
            Log.d(TAG, "strLocalVer: " + appCurrentVersion + ", strRemoteVer: " + latestVersion);

            // Split on a literal dot (the regex escape is needed because a bare dot matches any
            // character), so "2.10.1" becomes ["2", "10", "1"].
            String[] arrayLocalVer = appCurrentVersion.split("\\.");
            String[] arrayRemoteVer = latestVersion.split("\\.");
            int iLocalVerNum = this.computeVersionNum(arrayLocalVer);
            int iRemoteVerNum = this.computeVersionNum(arrayRemoteVer);
            Log.d(TAG, "iLocalVerNum: " + iLocalVerNum + ", iRemoteVerNum: " + iRemoteVerNum);
            // Strictly greater is required; for example local "1.2.3" gives 1,020,300 and remote
            // "1.2.4" gives 1,020,400, so an update is reported, while equal numbers are not.
            if (iRemoteVerNum > iLocalVerNum) {
                hasNewVersion = true;
            } else {
                hasNewVersion = false;
            }
        } catch (NumberFormatException e) {
            // A segment that is not an integer, such as "1.2.beta", lands here through
            // Integer.valueOf.
            Log.w(TAG, "check new version NumberFormatException", e);
        } catch (Exception e) {
            // Covers any other failure, for example a null version string making split throw a
            // NullPointerException.
            Log.w(TAG, "check new version error", e);
        }
        return hasNewVersion;
    }

    /**
     * 计算程序版本号指数转换器
     * @param strVersionArray 拆分好的原始版本号字符串数组
     * @return 转换后的指数值
     */
    protected int computeVersionNum(String[] strVersionArray) {
        // Builds one number by giving each segment a base-100 place value, so later segments only
        // matter when earlier ones are equal.
        Integer computeNumber = 0;
        for (int i = 0; i < strVersionArray.length; i++) {
            if (i < 3) {
                String strTemp = strVersionArray[i];
                Integer iTemp = Integer.valueOf(strTemp);
                // Segment i is weighted 100^(3-i): "1.2.3" gives 1*1,000,000 + 2*10,000 + 3*100 =
                // 1,020,300. A segment of 100 or more carries into the next place, so "1.100.0"
                // and "2.0.0" both give 2,000,000.
                double dTemp = iTemp * Math.pow(100d, 3 - i);
                // A first segment of 2148 or more exceeds the int range; the narrowing cast then
                // clamps to Integer.MAX_VALUE, and the following sums can wrap.
                int iPowTemp = (int) dTemp;
                computeNumber += iPowTemp;
            }
        }
        return computeNumber;
    }

    /**
     * 版本升级信息Dialog<br>
     * 处理过程：采用程序自动生成，程序窗口Dialog<br>
     * @param resp   远程服务器响应JSON对象
     * @param ifMustUpdate 是否是强制更新
     */
    protected void popUpUpdateVersionInfoDialog(final T resp, boolean ifMustUpdate) {
        //重置标志位
        MultiDownloadManager.IS_APPCENTER_DOWNLOAD_FLAG=false;
        // A dialog that is already showing is dismissed and then reused with its existing content
        // view. A dialog that exists but is hidden, or a missing one, is replaced by a newly
        // created dialog.
        if (updateVersionInfoDialog != null && updateVersionInfoDialog.isShowing()) {
            updateVersionInfoDialog.dismiss();
        } else {
            // The layout is looked up by name through the manager's resource helper rather than
            // through generated resource constants.
            updateVersionInfoDialog = DialogManager.createCustomDialog(appUpdateManager.getContext());
            updateVersionInfoDialog.initContentView(appUpdateManager.getResourceUtil()
                    .getLayoutResourceId("dialog_client_version_update_info"));
        }
        //升级服务器切换
        SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(appUpdateManager.getContext());
        // The server lists are rebuilt on every popup, so changes to the stored access codes show
        // up the next time the dialog opens.
        serverDomainUrlList = new ArrayList<>();
        // "accessCode" holds a comma-separated list of codes; each code is itself a key in the
        // same "domainAP" group.
        serverDomainAccessCode = sharedUtil.getString("domainAP", "accessCode", "").split(",");
        for (int i=0;i<serverDomainAccessCode.length;i++) {
            // Each entry is a comma-separated record whose first field is the host. When a code
            // has no entry, the built-in default record supplies the host.
            String[] serverDomain = sharedUtil.getString("domainAP", serverDomainAccessCode[i], "mdm.updates.example,80,深圳,sz").split(",");
            serverDomainUrlList.add(serverDomain[0]);
        }
        View dialogView = updateVersionInfoDialog.getContentView();

        //新版本号
        TextView tvNewVersionNumber = (TextView) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("tv_new_version_number"));
        // Both the version text and the notes come straight from the server response.
        tvNewVersionNumber.setText(resp.getLatestVersion());

        //更新内容
        TextView contentWebView = (TextView) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("tv_update_msg"));

        // Stored in a field so the server chooser's confirm button can update the same label after
        // the dialog is built.
        downloadServeName = (TextView) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("tv_service_name"));

        downloadServeName.setText(getServerName().toString());

        String strLateVerDesc = resp.getLateVerDesc();
        if (strLateVerDesc != null) {
            // Turns the two-character sequence backslash-n sent in the notes into real line
            // breaks; the regex needs four backslashes to match one literal backslash.
            strLateVerDesc = strLateVerDesc.replaceAll("\\\\n", "\n");
        }
        contentWebView.setText(strLateVerDesc);

        // One listener instance serves all four clickable views and tells them apart by view id in
        // onClick.
        View.OnClickListener userOprListener = new UpdateVersionInfoOnClickListener(resp);

        //升级服务器选择替换
        TextView downloadServerSet = (TextView) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("tv_service_set"));
        downloadServerSet.setOnClickListener(userOprListener);

        LinearLayout llUpdate = (LinearLayout) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("ll_update_menu"));
        LinearLayout llForceUpdate = (LinearLayout) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("ll_force_update_menu"));

        //可选升级更新按钮
        Button btnUpdate = (Button) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("btn_update"));
        btnUpdate.setOnClickListener(userOprListener);

        //可选升级取消按钮
        Button btnCancel = (Button) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("btn_cancel"));
        btnCancel.setOnClickListener(userOprListener);

        //强制升级更新按钮
        Button btnForceUpdate = (Button) dialogView.findViewById(appUpdateManager.getResourceUtil()
                .getIDResourceId("btn_force_update"));
        btnForceUpdate.setOnClickListener(userOprListener);


        // Only one row is visible: forced updates hide the cancel option and show only the forced
        // update button.
        if (ifMustUpdate) {
            llUpdate.setVisibility(View.GONE);
            llForceUpdate.setVisibility(View.VISIBLE);
        } else {
            llUpdate.setVisibility(View.VISIBLE);
            llForceUpdate.setVisibility(View.GONE);
        }
        // Shown without a cancel guard here, so whether the optional dialog can be dismissed by
        // back or outside taps depends on how the dialog was created.
        updateVersionInfoDialog.show();
    }

    /**
     * 用户选择更新后，系统下载程序安装升级
     */
    public void multiDownloadAndInstallApk(final T appInfoVO) {

        // mContextRef comes from the base handler; without a network the user sees a toast and the
        // cancel hook runs, the same path as pressing cancel.
        if (!NetworkUtil.isNetworkAvailable(mContextRef.get())) {
            Toast.makeText(mContextRef.get(),
                    appUpdateManager.getResourceUtil().getResourceString(
                            "common_downloading_downloaded_unconnect_network_text"), Toast.LENGTH_SHORT).show();

            // 如网络不可用，则做一次回调
            this.onCancelNewOptionVersion(appInfoVO);
            return;

        }

        File dir = appUpdateManager.getAppStorage();
        // Downloads are kept in an "update_apps" folder under the manager's app storage, created
        // if absent.
        File appsDir = new File(dir, "update_apps");

        if (!appsDir.exists()) {
            appsDir.mkdirs();
        }

        // The file name is built from server-supplied package name and version, for example
        // "pkg_1.2.4.apk".
        File apkFile = new File(appsDir, appInfoVO.getPKNM() + "_"+ appInfoVO.getLatestVersion() + ".apk");

        // Those server values could contain path separators or "..", so the resolved file must
        // stay inside appsDir; otherwise the download is abandoned through the cancel hook.
        if (!isFileInsideDir(appsDir, apkFile)) {
            Log.e(TAG, "apk file path outside update directory");
            this.onCancelNewOptionVersion(appInfoVO);
            return;
        }

        // 文件名称
        String appName = appInfoVO.getPKNM() + "_" + appInfoVO.getLatestVersion() + ".apk";

        // 下载地址
        String appDL = appInfoVO.getAppDL();

        // The manager turns the possibly relative download path from the response into the full
        // URL; the raw path is also passed to the download manager below.
        String strFullDL = appUpdateManager.getFullApkDownloadUrl(appDL);

        Log.i(TAG, "【download url】" + strFullDL);

        // Apk 文件大小
        String appPkSize = appInfoVO.getPKSize();

        // Download errors are reported through this callback; success only logs, so installing
        // after a multi-part download is left to MultiDownloadManager.
        MultiDownloadCallBack m = new MultiDownloadCallBack() {

            @Override
            public void onHttpError() {
                //下载失败，回调取消处理

                onCancelNewOptionVersion(appInfoVO);

                // Looper.prepare throws if the calling thread already has a Looper, so the toast
                // here relies on onHttpError being called on a thread without one. Looper.loop
                // then keeps that thread running its message loop.
                Looper.prepare();

                /*提示下载失败*/
                Toast.makeText(
                        appUpdateManager.getContext(),
                        appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_unconnect_network_text"),
                        100).show();
                Looper.loop();

            }

            @Override
            public void onSuccessTrans() {
                Log.d(TAG, "Mutil Download onSuccessTrans...");
            }
        };

        // The directory, file name, target file, size string and callback all go to the download
        // manager; startMultiDownload below starts the transfer.
        MultiDownloadManager multiDownloadManager = new MultiDownloadManager(mContextRef.get(), strFullDL, appsDir, appName, appPkSize, appDL,apkFile,null,m);

        multiDownloadManager.startMultiDownload();

    }

    /**
     * 用户选择更新后，系统下载程序安装升级
     */
    public void downloadAndInstallApk(final T appInfoVO) {

        // Same target folder and file name as the multi-part path, so both download routes write
        // the same APK file.
        File dir = appUpdateManager.getAppStorage();
        File appsDir = new File(dir, "update_apps");
        // mkdirs is simply a no-op returning false when the folder already exists, so no exists
        // check is needed.
        appsDir.mkdirs();

        File apkFileName = new File(appsDir, appInfoVO.getPKNM() + "_"
                + appInfoVO.getLatestVersion() + ".apk");

        // Same containment check as in the multi-part path; here a rejected path shows the generic
        // error dialog instead of calling the cancel hook.
        if (!isFileInsideDir(appsDir, apkFileName)) {
            Log.e(TAG, "apk file path outside update directory");
            onPopUpErrorDialog(null, null, "Error");
            return;
        }

        // The file handler writes to the absolute path of the checked target file and manages its
        // own progress dialog.
        BaseFileHttpResponseHandler fileHttpResponseHandler = 
            new BaseFileHttpResponseHandler(apkFileName.getAbsolutePath()) {

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // Installation starts only after the base handler has finished with the completed
                // file.
                appUpdateManager.installApk(file);
            }

            @Override
            public String getProgressInfo() {
                String extInfo = "";
                try {
                    // The package size is parsed as megabytes; if it is missing or not a number,
                    // the exception is logged and only the base progress text is shown.
                    float  fPKSize = Float.valueOf(appInfoVO.getPackageSize());
                    
                    extInfo += "\n" 
                        + appUpdateManager.getResourceUtil().getResourceString("common_downloading_file_size_text_lable") 
                        + String.format("%.2f", (fPKSize)) + "M";
                } catch (Exception e) {
                    Log.w(TAG, "getProgressInfo  extInfo error", e);
                }
                return super.getProgressInfo() + extInfo;
            }

            @Override
            protected void onSuccessProgress(int progress) {
                try {
                    // The message is rebuilt only when progress moves past the dialog's current
                    // value, so repeated or lower values do not rebuild the text.
                    if (progress > progressDialog.getProgress()) {
                        float  fPKSize = Float.valueOf(appInfoVO.getPackageSize());
                        // Downloaded megabytes = percent * total / 100; for example 40 percent of
                        // 12.5 M gives 5.00 M after formatting to two decimals.
                        float  fDownloadedSite = (progress*fPKSize) / 100;
                        String downloadedSite = String.format("%.2f", (fDownloadedSite));
                        String newMsg = super.getProgressInfo() 
                                + "\n" + appUpdateManager.getResourceUtil().getResourceString(
                                        "common_downloading_file_size_text_lable")   
                                + appInfoVO.getPackageSize() +" M \n"  
                                + appUpdateManager.getResourceUtil().getResourceString(
                                        "common_downloading_downloaded_file_size_text_lable") + downloadedSite + " M";
                        
                        progressDialog.setMessage(newMsg); 
                    }
                } catch (Exception e) {
                    Log.w(TAG, "onSuccessProgress setMessage error", e);
                }
                // Called after the message update so the base handler advances the progress bar
                // even when building the message failed.
                super.onSuccessProgress(progress);
            }
            
            @Override
            public void loadProgressDialogIcon(ProgressDialog progressDialog) {
                super.loadProgressDialogIcon(progressDialog);
            }

            @Override
            public void onPopUpErrorDialog(String strTitle, String strCode, String strMsg) {
                Log.w(TAG, "onPopUpErrorDialog: strCode: " + strCode + ",  strMsg: " + strMsg);
                // Sends download errors to the outer handler's error dialog so subclasses of this
                // class can override one method for both.
                LatestVersionHttpResponseHandler.this.onPopUpErrorDialog(strTitle, strCode, strMsg);
            }
        };

        try {
            String strAppDL = appInfoVO.getAppDL();
            String strFullDL = appUpdateManager.getFullApkDownloadUrl(strAppDL);
            // 校验下载地址格式，非法时抛出异常
            URI.create(strFullDL);
            // URI.create above throws for a malformed URL, which skips this call and goes to the
            // catch, showing the generic error dialog.
            HttpManager.getFile(appUpdateManager.getContext(), strFullDL, null, fileHttpResponseHandler);
        } catch (Exception e) {
            Log.e(TAG, "getFile error", e);
            onPopUpErrorDialog(null, null, "Error");
        }

    }

    public AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    /**
     * Must be called before the version request finishes, because the callbacks, the dialog and
     * both download paths read this manager without a null check.
     */
    public void setAppUpdateManager(AppUpdateManager appUpdateManager) {
        this.appUpdateManager = appUpdateManager;
    }

    public CustomDialog getUpdateVersionInfoDialog() {
        return updateVersionInfoDialog;
    }

    public void setUpdateVersionInfoDialog(CustomDialog updateVersionInfoDialog) {
        this.updateVersionInfoDialog = updateVersionInfoDialog;
    }

    public LatestVersionHttpRequest getLatestVersionHttpRequest() {
        return latestVersionHttpRequest;
    }

    public void setLatestVersionHttpRequest(LatestVersionHttpRequest latestVersionHttpRequest) {
        this.latestVersionHttpRequest = latestVersionHttpRequest;
    }

    /**
     * 版本升级信息Dialog里的系统按钮监听器<br>
     * 处理过程：触发【更新】、【强制更新】、【取消】、【升级服务器选择】等事件。
     */
    class UpdateVersionInfoOnClickListener implements View.OnClickListener {

        /**
         * The response captured when the dialog was built, passed on to the download or cancel
         * hooks on click.
         */
        private T resp;

        /**
         * 用户操作监听器构造函数
         * @param resp        远程服务器响应JSON对象
         */
        public UpdateVersionInfoOnClickListener(T resp) {
            super();
            this.resp = resp;
        }

        /**
         * 版本升级信息Dialog里的系统按钮监听器点击事件
         */
        @Override
        public void onClick(View view) {
            int vId = view.getId();
            // Optional and forced update buttons behave the same: dismiss the dialog and start the
            // multi-part download.
            if (vId == appUpdateManager.getResourceUtil().getIDResourceId("btn_update")) {
                updateVersionInfoDialog.dismiss();
                multiDownloadAndInstallApk(resp);
            }
            if (vId == appUpdateManager.getResourceUtil().getIDResourceId("btn_force_update")) {
                updateVersionInfoDialog.dismiss();
                multiDownloadAndInstallApk(resp);
            }
            // Cancel is only reachable from the optional row; it dismisses and calls the cancel
            // hook.
            if (vId == appUpdateManager.getResourceUtil().getIDResourceId("btn_cancel")) {
                updateVersionInfoDialog.dismiss();
                onCancelNewOptionVersion(resp);
            }

            //升级服务器选择替换
            if (vId ==  appUpdateManager.getResourceUtil().getIDResourceId("tv_service_set")) {
                // Opens a chooser for the download server over the update dialog, which stays
                // open.
                AlertDialog.Builder builder = new AlertDialog.Builder(appUpdateManager.getContext());
                builder.setTitle(appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_set_text"));
                // The five labels are in a fixed order that must match the index mapping in
                // getServerName and the order of the stored access codes.
                String[] download = {appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_sz_text"), appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_hk_text"), appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_de_text"), appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_br_text"), appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_server_za_text")};
                // Preselects the position of the current domain in serverDomainUrlList, or the
                // first item when it is not found.
                int defaultServe = getDefaultServe();
                // The chosen code is applied as soon as an item is tapped, before confirm, so
                // pressing cancel afterwards does not undo the change.
                builder.setSingleChoiceItems(download, defaultServe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the list names five servers, but fewer access codes may be stored
                        if (which < serverDomainAccessCode.length) {
                            SSOAuthManager ssoAuthManager = new SSOAuthManager(appUpdateManager.getContext());
                            // Stores the access code at the tapped position as the current domain,
                            // which the server name lookup then reads back as a URL.
                            ssoAuthManager.setAppCenterCurrentDomain(serverDomainAccessCode[which]);
                        }
                    }
                });
                builder.setPositiveButton(appUpdateManager.getResourceUtil().getResourceString("common_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only refreshes the label from the now-current domain; the domain itself
                        // was already set when the item was tapped.
                        downloadServeName.setText(getServerName());
                    }
                });
                // Empty handler: it only closes the chooser and leaves any domain already chosen
                // in place.
                builder.setNegativeButton(appUpdateManager.getResourceUtil().getResourceString("common_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    private boolean isFileInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve "..", "." and symbolic links, so the prefix comparison works
            // on the real locations.
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator rejects a sibling folder such as "update_apps2", as well as the
            // folder itself.
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            Log.w(TAG, "resolve apk file path error", e);
            // An unresolvable path counts as outside, so the caller abandons the download.
            return false;
        }
    }

    private int getDefaultServe(){
        int temp=0;
        SSOAuthManager ssoAuthManager = new SSOAuthManager(appUpdateManager.getContext());
        // The current domain URL is compared with the hosts read at popup time, so
        // popUpUpdateVersionInfoDialog must have filled serverDomainUrlList first.
        String domainUrl = ssoAuthManager.getAppCenterCurrentDomainUrl();
        // Uses the first match, and falls back to 0 when the domain is not in the list.
        for (int i=0;i<serverDomainUrlList.size();i++){
            if (domainUrl.equals(serverDomainUrlList.get(i))){
                temp = i;
                break;
            }
        }
        return temp;
    }
    private String getServerName(){
        String temp2 =appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_sz_text") ;
        SSOAuthManager ssoAuthManager = new SSOAuthManager(appUpdateManager.getContext());
        String domainUrl = ssoAuthManager.getAppCenterCurrentDomainUrl();
        int tempNum=0;
        // Same lookup as getDefaultServe; the index then picks the matching localized server name.
        for (int i=0;i<serverDomainUrlList.size();i++){
            if (domainUrl.equals(serverDomainUrlList.get(i))){
                tempNum = i;
                break;
            }
        }
        // Positions 0 to 4 map to the same order as the chooser labels; an unmatched domain gives
        // 0 and therefore the first server's name.
        switch (tempNum){
            case 0:temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_sz_text") ;break;
            case 1:temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_hk_text") ;break;
            case 2:temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_de_text") ;break;
            case 3:temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_br_text") ;break;
            case 4:temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_za_text") ;break;
            // Lists with more than five codes end up here for positions 5 and above, which also
            // show the first server's name.
            default:
                temp2 = appUpdateManager.getResourceUtil().getResourceString("common_downloading_downloaded_sz_text") ;break;
        }
        return temp2;
    }
}
