/*
 * Checks an update server for a newer version of the running app, then helps build the APK
 * download URL and install the file. checkNewVersion fills in any missing request fields (package
 * name, version name, SSO token and user id) and starts an EMM config download for the configured
 * update server. The caller's version request is posted from that download's onFinish callback.
 * getFullApkDownloadUrl builds the link from the stored EMM package path or from the server
 * scheme, host and port, and installApk passes the file to the system installer. config, the net
 * switches and both flags write static state that every instance shares.
 */
package cn.com.talletia.android.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import cn.com.talletia.android.appupdate.config.UpdateServerConfig;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpRequest;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponseHandler;
import cn.com.talletia.android.common.http.IPPort;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.emm.config.EMMConfigManager;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponseHandler;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.securityauth.model.UserInfo;

import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

public class AppUpdateManager {

    private static final String TAG = AppUpdateManager.class.getSimpleName();

    /**
     * Activity used for package info, storage paths and as the default for installApk; setContext
     * swaps it, but the helpers made in the constructor keep the Activity they were built with.
     */
    private Activity context = null;

    private ResourceUtil resourceUtil = null;

    private EMMConfigManager emmConfigManager = null;

    private UpdateServerConfig updateServerConfig = null;

    // test environment
    public static boolean IS_TEST_ENVIRONMENT = false;

    /**
     * Static, so one call to isExternalUsersAppUpdateEnvironment affects every instance; when
     * true, checkNewVersion leaves the token null instead of asking SSO for one.
     */
    private static boolean IS_EXTERNAL_USER = false;

    /**
     * Caller override for the package name handed to SSOAuthManager; when empty, getMoaPackageName
     * falls back to the SSO config XML and then to a fixed default.
     */
    private String moaPackageName = null;

    /**
     * Builds the resource, EMM config and update-server helpers from the same Activity, and calls
     * initDomainListToSP once on a separate SSOAuthManager made only for that call.
     */
    public AppUpdateManager(Activity context) {
        this.context = context;
        resourceUtil = new ResourceUtil(context);
        emmConfigManager = new EMMConfigManager(context);
        updateServerConfig = new UpdateServerConfig(context);

        SSOAuthManager ssoAuthManager = new SSOAuthManager(context);

        ssoAuthManager.initDomainListToSP();

    }

    /**
     * With a null request or handler it returns at once and no callback runs. Otherwise it changes
     * the request in place, filling only the fields that are empty.
     */
    public void checkNewVersion(final LatestVersionHttpRequest req,
                                final LatestVersionHttpResponseHandler respHandler) {
        if (req == null || respHandler == null) {
            return;
        }

        // The handler gets the same request object that is filled below and later posted.
        respHandler.setLatestVersionHttpRequest(req);

        if (StringUtil.isEmpty(req.getPackageName())) {
            req.setPackageName(getAppPackageName());
        }

        if (StringUtil.isEmpty(req.getCurVer())) {
            req.setCurVer(getAppCurrentVersion());
        }

        // A manager the caller has already set on the handler is kept, not replaced by this one.
        if (respHandler.getAppUpdateManager() == null) {
            respHandler.setAppUpdateManager(this);

        }
        
        // The token must be set before checkEMMConfigData, which reads it from the request. For an
        // external user the token is stored as null explicitly.
        if (StringUtil.isEmpty(req.getToken())) {        	
            String strToken = null;
            if (!IS_EXTERNAL_USER) {
                strToken = getSSOToken(req.getAppId());
            }
            req.setToken(strToken);
        }

        // The user id is looked up even for external users; it is null when the SSO lookup fails.
        if (StringUtil.isEmpty(req.getUId())) {
            String strUId = getSSOUserID(req.getAppId());
            req.setUId(strUId);
        }

            // The version request goes out only from onFinish, not from the success or failure
            // callbacks, so it waits for the config download and is sent whatever that download's
            // outcome.
            checkEMMConfigData(req, new EMMConfigHttpResponseHandler<EMMConfigHttpResponse>(false) {
                @Override
                public void onSuccessTrans(EMMConfigHttpResponse responseModelVO) {
                    super.onSuccessTrans(responseModelVO);
                    Log.i(TAG, "downloadConfig Success");
                }

                @Override
                public void onFailureTrans(EMMConfigHttpResponse responseModelVO) {
                    super.onFailureTrans(responseModelVO);
                    Log.w(TAG, "downloadConfig Failure");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.w(TAG, "downloadConfig onFinish");
                    HttpManager.post(context, req, respHandler);
                }

            });
        
        // This logs right after the config download starts, before the version request has been
        // posted.
        Log.i(TAG, "App Update appid = " + req.getAppId() + " ver = "
                + req.getCurVer()
                + "CommadName = " + req.getCommandName() + " DT = "
                + req.getDT() + " LandId = " + req.getLangId());
    }

    public void setAppUpdateTestEnvironment(boolean environmentFlag) {
        // Static, and copied into SSOAuthLoginManager on each getSSOToken call, so it reaches SSO
        // only when a token is next fetched.
        IS_TEST_ENVIRONMENT = environmentFlag;
    }

    public void isExternalUsersAppUpdateEnvironment(boolean isExternalUser) {
        // Despite the name, this sets the shared flag rather than reading it.
        IS_EXTERNAL_USER = isExternalUser;
    }

    /**
     * The config download uses the request's token and HTTPS flag together with the current
     * update-server IP and port, so it follows the inner/outer net choice.
     */
    private void checkEMMConfigData(LatestVersionHttpRequest req,
                                    EMMConfigHttpResponseHandler respHandler) {
        String tk = req.getToken();

        boolean bHttpsFlag = req.isServerHttpsFlag();

        emmConfigManager.downloadConfig(tk, bHttpsFlag,
                updateServerConfig.getIp(), updateServerConfig.getPort(),
                respHandler);

        Log.i(TAG,
                "AppUpdate checkEMMConfigData CurrentUrl = "
                        + updateServerConfig.getIp() + " CurrentPort = "
                        + updateServerConfig.getPort());
    }

    /**
     * Prefers a hidden folder named "." plus the package name under external storage, for example
     * ".a.b" for package a.b. If that folder cannot be made, it uses the external root itself. If
     * there is no external storage, it uses the app's internal files dir. The final mkdirs covers
     * the internal dir case.
     */
    public File getAppStorage() {
        File extStorage = Environment.getExternalStorageDirectory();

        File dir = extStorage;
        if (dir != null) {
            File appDir = new File(dir, "." + context.getPackageName());

            if (appDir.isDirectory() || appDir.mkdir()) {
                dir = appDir;
            }
        } else {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsoluteFile();
    }

    public void installApk(final File apkFile) {
        installApk(apkFile, this.context);
    }

    /**
     * Opens the file through ACTION_VIEW with the APK MIME type. NEW_TASK lets the installer start
     * in its own task.
     */
    public void installApk(final File apkFile, final Activity act) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

        act.startActivity(intent);
    }

    /**
     * Returns null if the package lookup throws, and checkNewVersion then stores that null as the
     * current version.
     */
    public String getAppCurrentVersion() {
        String appVersionName = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
        } catch (Exception e) {
            Log.e(TAG, "getAppCurrentVersion error");
        }
        return appVersionName;
    }

    public String getAppPackageName() {
        return context.getPackageName();
    }

    public String getResourceString(int resID) {
        return resourceUtil.getResourceString(resID);
    }

    public void configConnectionType(boolean isInnerNet) {
        // These three write static UpdateServerConfig state, so the inner/outer choice applies to
        // every instance and to later getIp/getPort calls.
        UpdateServerConfig.configConnectionType(isInnerNet);
    }

    public void configToInnerNet() {
        UpdateServerConfig.setInnerNet(true);
    }

    public void configToOuterNet() {
        UpdateServerConfig.setInnerNet(false);
    }

    /**
     * Reads the EMM config saved for the current IP and port and joins its package path with the
     * relative download path. Otherwise it prefixes the update server's own base URL.
     */
    public String getFullApkDownloadUrl(String strAppDL) {
        EMMConfigData objEMMConfigData = emmConfigManager
                .readEMMConfigDataFromFile(updateServerConfig.getIp(),
                        updateServerConfig.getPort());

        Log.i(TAG,
                "AppUpdate getFullApkDownloadUrl CurrentUrl = "
                        + updateServerConfig.getIp() + " , CurrentPort = "
                        + updateServerConfig.getPort());

        // The EMM package path is used only when config data exists and the server IP is exactly
        // "update.example"; any other host takes the else branch even if config data was read.
        StringBuffer sbf = new StringBuffer();

        // the EMM package path is only used for the EMM server itself
        if (objEMMConfigData != null && "update.example".equals(updateServerConfig.getIp()))
        {
            Log.i(TAG, "EMMConfigData is not null");
            try {
                Log.i(TAG, "EMMConfigData:" + new Gson().toJson(objEMMConfigData));
            } catch (Throwable cause) {
                Log.i(TAG, "EMMConfigData:" + objEMMConfigData);
            }

            // The package path is chosen by the current inner/outer net setting.
            String strPackagePath = objEMMConfigData
                    .getPackagePath(UpdateServerConfig.isInnerNet());

            sbf.append(strPackagePath);

            if (!strAppDL.startsWith("/") && !strPackagePath.endsWith("/")) {
                sbf.append("/");
            }

            sbf.append(strAppDL);
        } else {
            Log.i(TAG, "EMMConfigData is null");
            // the same scheme and port as the version request (LatestVersionHttpRequest)
            sbf.append(UpdateServerConfig.getServerHttpsFlag() ? "https://" : "http://");
            sbf.append(updateServerConfig.getIp());
            sbf.append(":");
            sbf.append(UpdateServerConfig.getServerHttpsFlag() ? "443" : updateServerConfig.getPort());

            Log.i(TAG,
                    "AppUpdate getFullApkDownloadUrl CurrentUrl = "
                            + updateServerConfig.getIp() + "CurrentPort = "
                            + updateServerConfig.getPort());

            // A leading '/' keeps the path from running into the port digits.
            if (!strAppDL.startsWith("/")) {
                sbf.append("/");
            }

            sbf.append(strAppDL);
        }

        return sbf.toString();
    }

    /**
     * The whole map is stored in UpdateServerConfig before the keys are checked. The else-if chain
     * logs only the first missing key, and configIpPort runs only when all five are present. Any
     * exception is logged and swallowed, so a map stored before the error stays in place.
     */
    public void config(int configXmlResId) {
        try {
            Map<String, String> configMap = resourceUtil
                    .getResourceHashMap(configXmlResId);

            if (StringUtil.isEmptyObj(configMap)) {
                Log.w(TAG, "config Map is  null");
            } else {
                UpdateServerConfig.setConfigMap(configMap);

                String apiServerHttpsFlag = configMap
                        .get("update_server_server_https_flag");

                String apiServerIpOuter = configMap
                        .get("update_server_server_ip_outer");

                String apiServerIpInner = configMap
                        .get("update_server_server_ip_inner");

                String apiServerPortOuter = configMap
                        .get("update_server_server_port_outer");

                String apiServerPortInner = configMap
                        .get("update_server_server_port_inner");

                if (StringUtil.isEmpty(apiServerHttpsFlag)) {
                    Log.w(TAG,
                            "update_server_server_https_flag is  null  , please config it");
                } else if (StringUtil.isEmpty(apiServerIpOuter)) {
                    Log.w(TAG,
                            "update_server_server_ip_outer is  null  , please config it");
                } else if (StringUtil.isEmpty(apiServerIpInner)) {
                    Log.w(TAG,
                            "update_server_server_ip_inner is  null  , please config it");
                } else if (StringUtil.isEmpty(apiServerPortOuter)) {
                    Log.w(TAG,
                            "update_server_server_port_outer is  null  , please config it");
                } else if (StringUtil.isEmpty(apiServerPortInner)) {
                    Log.w(TAG,
                            "update_server_server_port_inner is  null  , please config it");
                } else {
                    IPPort apiServerIpPort = new IPPort(apiServerIpOuter,
                            apiServerIpInner, apiServerPortOuter,
                            apiServerPortInner);

                    // Boolean.valueOf treats only "true", in any letter case, as true; any other
                    // text turns HTTPS off.
                    boolean apiServerHttpsFlagBoolean = Boolean
                            .valueOf(apiServerHttpsFlag);

                    UpdateServerConfig.configIpPort(apiServerHttpsFlagBoolean,
                            apiServerIpPort);
                }
            }

        } catch (Exception e) {
            Log.w(TAG, "config error", e);
        }

    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public ResourceUtil getResourceUtil() {
        return resourceUtil;
    }

    public void setResourceUtil(ResourceUtil resourceUtil) {
        this.resourceUtil = resourceUtil;
    }

    /**
     * The order is the field set by setMoaPackageName, then the SSO config XML, then the fixed
     * default, so the result is never empty.
     */
    public String getMoaPackageName() {

        String strMoaPackageName = null;

        if (StringUtil.isNotEmpty(this.moaPackageName)) {
            strMoaPackageName = this.moaPackageName;
        } else {
            strMoaPackageName = SSOAuthManager.getMoaPackageNameFromSSOConfigXml(context);

            if (!StringUtil.isNotEmpty(strMoaPackageName)) {
                strMoaPackageName = "com.talletia.softda";
            }
        }

        return strMoaPackageName;
    }

    public void setMoaPackageName(String moaPackageName) {
        this.moaPackageName = moaPackageName;
    }

    /**
     * Copies this class's static test flag into SSOAuthLoginManager before reading the token. Any
     * exception gives null instead of being thrown.
     */
    public String getSSOToken(String appID) {

        String strToken = null;

        try {
            SSOAuthManager objSSOAuthManager = getSSOAuthManager(appID);

            SSOAuthLoginManager.IS_TEST_ENVIRONMENT = IS_TEST_ENVIRONMENT;

            strToken = objSSOAuthManager.getToken();
        } catch (Exception e) {
            Log.w(TAG, "getSSOToken error", e);
        }

        return strToken;
    }

    /**
     * Returns null when the SSO lookup throws.
     */
    public UserInfo getSSOUserInfo(String appID) {

        UserInfo objUserInfo = null;

        try {
            SSOAuthManager objSSOAuthManager = getSSOAuthManager(appID);

            objUserInfo = objSSOAuthManager.getUserInfo();

        } catch (Exception e) {
            Log.w(TAG, "getSSOUserInfo error", e);
        }

        return objUserInfo;
    }

    /**
     * Null when no user info is available or any step throws.
     */
    public String getSSOUserID(String appID) {

        String strUserID = null;

        try {
            UserInfo objUserInfo = getSSOUserInfo(appID);

            if (objUserInfo != null) {
                strUserID = objUserInfo.getUID();
            }

        } catch (Exception e) {
            Log.w(TAG, "getSSOUserID error", e);
        }

        return strUserID;
    }

    /**
     * Builds a fresh SSOAuthManager for each call. The package name is set through a static
     * setter, so it applies beyond this instance.
     */
    public SSOAuthManager getSSOAuthManager(String appID) {
        SSOAuthManager objSSOAuthManager = new SSOAuthManager(getContext(),
                appID, false);

        String strMoaPackageName = getMoaPackageName();

        if (StringUtil.isNotEmpty(strMoaPackageName)) {
            SSOAuthManager.setMoaPackageName(strMoaPackageName);
        }

        return objSSOAuthManager;
    }
}
