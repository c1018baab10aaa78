/*
 * Manages single sign-on state on the device and the list of regional access domains. Token and
 * user info come from the auth record that SSOAuthDataFileManager stores; logout deletes that
 * record only when the code runs in the MOA process. Domain rows, each
 * "host,port,region,abbreviation", are kept in the "domainAP" preferences, seeded from built-in
 * rows plus map_sso_config and merged with a server response, and the chosen row is copied into
 * "currentDomainSPSI". The current host, port and region are read back from another package's
 * "currentDomainSPSI" preferences, with built-in defaults. Push start and stop use PUSH_ACTION
 * plus an optional category from map_push_server_config, and network checks try the outer network,
 * then the inner one, before reporting to a registered callback.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.AppInfoUtil;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.logmanager.LogManagerUtil;
import cn.com.talletia.android.logmanager.LogTools;
import cn.com.talletia.android.logmanager.LogUtils;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.CheckNetAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.http.DomainHttpResponse;
import cn.com.talletia.android.securityauth.http.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.http.SSOTokenHttpRequest;
import cn.com.talletia.android.securityauth.http.SSOTokenHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOGetAccessCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOGetTokenCallBack;
import cn.com.talletia.android.securityauth.model.GlobalConfigEntity;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.model.UserInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <Function功能描述：单点登录认证管理类>.<br/>
 *
 */
public class SSOAuthManager {
    private static final String TAG = SSOAuthManager.class.getSimpleName();

    /**
     * Reads, saves and deletes the stored auth record. getToken(callback) and readAuthData
     * recreate it if it is null.
     */
    private SSOAuthDataFileManager authDataFileManager;
    /**
     * Stays null if SharedPreferencesUtil.getInstance threw in the constructor. The domain-table
     * methods below call it directly.
     */
    protected SharedPreferencesUtil sharedUtil;
    private LogUtils mLogUtils;
    private LogManagerUtil mLogManagerUtil;

    /**
     * Action for the push service intent; startPushService and stopPushService both build their
     * implicit intent from it.
     */
    public static String PUSH_ACTION = "cn.com.talletia.emm.push.service.action.PUSH_SERVICE";

    /**
     * 判断是否显示对话框
     */
    protected boolean isShowDialogFlag = true;
    protected Context context;
    /**
     * Static, so all instances share it. It is part of the gesture-lock preference key and is
     * passed to SSOAuthConfig.config.
     */
    protected static String appId;
    protected SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Set by getToken(SSOGetTokenCallBack); that method reports through its parameter, not through
     * this field.
     */
    private SSOGetTokenCallBack ssoGTCB;
    /**
     * Set by setAccessSSOGetAccessCallBack. returnAccessParameters and the inner-net failure
     * branch call it without a null check, so it must be set before a network check finishes.
     */
    private SSOGetAccessCallBack ssoGetAccessCallBack;
    protected ResourceUtil resourceUtil;

    /**
     * <Function: 认证管理构造函数>
     *
     * @param context
     */
    public SSOAuthManager(Context context, String appId, boolean isShowDialog) {
        this.context = context;
        // A null appId leaves the static value from an earlier instance in place, so the
        // one-argument constructor inherits the last non-null id.
        if (appId != null) {
            SSOAuthManager.appId = appId;
        }
        this.authDataFileManager = new SSOAuthDataFileManager(context);
        // A failure here is only logged, so the instance is still built but sharedUtil is null.
        try {
            sharedUtil = SharedPreferencesUtil.getInstance(context);
        }catch (Exception e){
            Log.i(TAG,"init sharedUtil Exception...");
        }

        resourceUtil = new ResourceUtil(context);
        this.isShowDialogFlag = isShowDialog;
        mLogManagerUtil = new LogManagerUtil(context);
        mLogUtils = new LogUtils(context);
    }

    public SSOAuthManager(Context context, String appId) {
        // The two-argument form always turns dialogs on.
        this(context, appId, true);
    }

    public SSOAuthManager(Context mContext) {
        // Passes a null appId, so the static appId keeps its current value.
        this(mContext, null);
    }

    /**
     * 功能描述：获得token
     *
     * @return
     */
    public synchronized String getToken() {
        // Synchronized, so concurrent callers on this instance run the check-and-login sequence
        // one at a time.
        String oToken = null;

        SSOAuthCheckManager ssoAuthCheckManager = new SSOAuthCheckManager(context);
        oToken = ssoAuthCheckManager.getTokenObject(context);
        // A null or empty token triggers needLoginByMOA on a fresh checker. The method then
        // returns null, so callers never see an empty string.
        if (oToken == null || oToken.equals("")) {

            SSOAuthCheckManager ssoACH = new SSOAuthCheckManager(context);
            ssoACH.needLoginByMOA();
            oToken = null;
        }
        return oToken;
    }

    /**
     * 异步获取Token
     */
    public void getToken(SSOGetTokenCallBack ssoGTCB) {
        // Despite taking a callback, this runs on the calling thread: the callback fires before
        // the method returns.
        this.ssoGTCB = ssoGTCB;
        if (authDataFileManager == null) {
            authDataFileManager = new SSOAuthDataFileManager(context);
        }
        SSOAuthResultData ssoData = authDataFileManager.readAuthDataFromFile();
        // With no stored record the callback gets a null token and expiring = true, so callers can
        // treat "absent" like "expired".
        if (ssoData != null) {
            ssoGTCB.getTokenInfo(ssoData.getToken(), ssoData.isExpiring());
        } else {
            ssoGTCB.getTokenInfo(null, true);
        }


    }

    /**
     * 功能描述：获得用户基本信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Returns null when there is no file manager, no stored record, a user-id mismatch, or an
        // exception while comparing ids. Only the last two delete the record.
        UserInfo info = null;
        if (authDataFileManager != null) {
            SSOAuthResultData objSSOAuthResultData = authDataFileManager.readAuthDataFromFile();
            if (objSSOAuthResultData != null) {
                try {
                    // The record is trusted only if its user id equals the UID inside its user
                    // info. Example: userId "a1" and UID "b2" write error_log_<millis>_b2.txt,
                    // delete the record and return null.
                    if (!objSSOAuthResultData.getUserId().equals(objSSOAuthResultData.getUserInfo().getUID())) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("Time = " + System.currentTimeMillis() + "\r\n");
                        stringBuffer.append("MOA userId = " + objSSOAuthResultData.getUserId() + "\r\n");
                        stringBuffer.append("UserInfo Id = " + objSSOAuthResultData.getUserInfo().getUID() + "\r\n");
                        writeFileToDisk(stringBuffer.toString(), objSSOAuthResultData.getUserInfo().getUID());
                        authDataFileManager.deleteAuthDataFile();
                        return info;
                    }
                } catch (Exception e) {
                    // Any exception in the comparison, such as a null user id or null user info,
                    // is handled like a mismatch: the record is deleted and null is returned.
                    authDataFileManager.deleteAuthDataFile();
                    return info;
                }

                info = objSSOAuthResultData.getUserInfo();
            }
        }
        return info;
    }

    private void writeFileToDisk(String content, String userId) {
        // Failures are only logged, so getUserInfo still deletes the record even if no diagnostic
        // file was written.
        try {
            // Builds the ERROR folder under the external storage root and creates it, with any
            // missing parents, if absent.
            String dir = Environment.getExternalStorageDirectory() + "/ZMAIL/.LOG/" + "ERROR";
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The current millis and the user id make each call's file name distinct, unless two
            // calls share both values within one millisecond.
            String fileName = "error_log_" + System.currentTimeMillis() + "_" + userId + ".txt";
            File writefile = new File(fileDir, fileName);
            // Opens in append mode, so a repeated name adds to the file instead of replacing it.
            FileWriter fw = new FileWriter(writefile, true);
            fw.write(content + "\r\n");
            fw.close();
        } catch (Exception e) {
            Log.i(TAG, "writeFileError...");
            System.out.println(e.getMessage());
        }
    }

    public void setAccessSSOGetAccessCallBack(SSOGetAccessCallBack callback) {
        this.ssoGetAccessCallBack = callback;
        // Starts the two-stage outer/inner check at once. The callback is invoked later from the
        // HTTP handlers, not before this returns.
        checkOuterInnerNet(context);

    }

    /**
     * 功能描述：注销函数
     *
     * @return
     */
    public boolean logoutAndStopPush() {
        // Push is stopped and its config deleted before the process check. Outside the MOA process
        // these side effects still happen even though the method returns false.
        stopPushService();
        deletePushConfigData();
        if (AppInfoUtil.getAppProcessName(context).equals(SSOAuthConfig.getMoaPackageName())) {
            // The auth record is deleted only when this process name equals the configured MOA
            // package name.
            return authDataFileManager.deleteAuthDataFile();
        } else {
            return false;
        }
    }

    /**
     * 功能描述：注销函数
     *
     * @return
     */
    public boolean logout() {
        // Same as logoutAndStopPush except that the push service keeps running.
        deletePushConfigData();
        if (AppInfoUtil.getAppProcessName(context).equals(SSOAuthConfig.getMoaPackageName())) {
            return authDataFileManager.deleteAuthDataFile();
        } else {
            return false;
        }
    }

    /**
     * 功能描述：单点登录认证信息读取函数
     *
     * @return 认证信息，读取失败返回null
     */
    public SSOAuthResultData readAuthData() {
        SSOAuthResultData result = null;
        if (authDataFileManager == null) {
            authDataFileManager = new SSOAuthDataFileManager(context);
        }
        // Any read exception is logged and turned into a null result, so callers cannot tell a
        // read failure from a missing record.
        try {
            result = authDataFileManager.readAuthDataFromFile();
        } catch (Exception e) {
            Log.i(TAG, "readAuthDataFromFile error...");
        }

        return result;
    }

    /**
     * 保存单点登录认证信息到文件
     *
     * @param authResultData 认证信息数据
     * @return true 成功；false，失败
     */
    public boolean saveAuthData(SSOAuthResultData authResultData) {
        // Delegates to the file manager and passes its success flag through.
        return authDataFileManager.saveAuthDataToFile(authResultData);
    }

    /**
     * 功能描述：是否使用手势锁功能
     *
     * @return true，使用；false，未使用
     */
    public boolean ifUseGestureLock() {
        // With a null appId the key becomes "UseGestureLock_null", because Java string
        // concatenation renders null that way. A missing key reads as 0, which means off.
        int iUseGestureLock = SharedPreferencesUtil.getInstance(context).getInt(SSOAuthConfig.getSsoShareFileName(), "UseGestureLock_" + appId, 0);
        // Only 0 means off; any other stored integer counts as on.
        if (iUseGestureLock == 0) {
            return false;
        }
        return true;
    }

    /**
     * 功能描述：设置是否使用手势锁
     *
     * @param ifUseGestureLock
     */
    public void setUseGestureLock(boolean ifUseGestureLock) {
        // Stored as 1 or 0 so that ifUseGestureLock reads it back with its 0 check.
        int i = ifUseGestureLock ? 1 : 0;
        SharedPreferencesUtil.getInstance(context).addOrModifyInt(SSOAuthConfig.getSsoShareFileName(), "UseGestureLock_" + appId, i);
    }

    /**
     * 功能描述：判断MOA是否已安装
     *
     * @return true，MOA已安装；false，MOA没有安装
     */
    public boolean hasMOAInstalled() {
        // Starts as true and is cleared only by a null PackageInfo or NameNotFoundException.
        boolean hasMOAInstalled = true;
        try {
            String moaPackageName = SSOAuthConfig.getMoaPackageName();
            PackageInfo pkInfo = context.getPackageManager().getPackageInfo(moaPackageName, 0);
            if (pkInfo == null) {
                Log.d(TAG, "check hasMOAInstalled moaPKInfo is null ...");
                hasMOAInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            hasMOAInstalled = false;
        }
        return hasMOAInstalled;
    }

    protected boolean saveSSOAuthResultData(String userID, SSOLoginHttpResponse responseModelVO) {
        // Returns false on any exception, in which case nothing is saved.
        boolean _saveResult = false;
        try {
            SSOAuthResultData objSSOAuthResultData = new SSOAuthResultData();

            // TS is treated as seconds until expiry, counted from the device's current time.
            // Example: TS "3600" gives now + 3,600,000 ms, one hour ahead.
            String serverTimeExp = responseModelVO.getTS();
            long serverTimeExpLongMillis = Long.valueOf(serverTimeExp) * 1000;
            long currentTime = System.currentTimeMillis();
            Date dateExp = new Date(currentTime + serverTimeExpLongMillis);

            // The expiry is stored as a string in the configured date format, so readers must
            // parse it with that same format.
            SimpleDateFormat df1 = new SimpleDateFormat(SSOAuthConfig.getAuthDataDateFormart());
            String strDataExp = df1.format(dateExp);
            objSSOAuthResultData.setTimestamp(strDataExp);
            objSSOAuthResultData.setCryptoPassword(responseModelVO.getCryPass());
            objSSOAuthResultData.setToken(responseModelVO.getToken());
            objSSOAuthResultData.setUserId(userID);
            objSSOAuthResultData.setUserInfo(responseModelVO.getUIF());
            _saveResult = saveAuthData(objSSOAuthResultData);
            Log.i(TAG,"saveSSOAuthResultData sucess _saveResult = "+ _saveResult);
        } catch (NumberFormatException e) {
            // A non-numeric TS lands here before anything is saved, so the method returns false.
            Log.e(TAG,"saveSSOAuthResultData NumberFormatException",e);
        }catch (Exception e) {
            Log.e(TAG,"saveSSOAuthResultData Exception",e);
        }
        return _saveResult;
    }

    /**
     * 功能：配置登录接口连接类型
     *
     * @param isInnerNet true，内网方式接入；false，外网方式接入
     */
    public void configConnectionType(boolean isInnerNet) {
        // SSOAuthConfig holds this statically, so the setting affects every instance.
        SSOAuthConfig.setInnerNet(isInnerNet);
    }

    /**
     * 功能：设置为内网方式接入
     */
    public void configToInnerNet() {
        SSOAuthConfig.setInnerNet(true);
    }

    /**
     * 功能：设置为外网方式接入
     */
    public void configToOuterNet() {
        SSOAuthConfig.setInnerNet(false);
    }

    /**
     * <Function: 配置SDK的参数>
     *
     * @param configXmlResId 配置xml的资源id
     */
    public void config(int configXmlResId) {
        try {
            // Uses the static appId, which may come from an earlier instance. Errors are only
            // logged, leaving the previous configuration in place.
            SSOAuthConfig.config(context, appId, configXmlResId, resourceUtil);
        } catch (Exception e) {
            Log.w(TAG, "config error", e);
        }
    }

    /**
     * <Function: 重启推送服务>
     */
    public void restartPushService() {
        Log.d(TAG, "restartPushService");
        // Stop comes before start so the service is started again with the current category.
        stopPushService();
        startPushService();
    }

    /**
     * <Function: 启动推送服务>
     */
    public void startPushService() {
        Log.d(TAG, "startPushService");
        Intent pushServiceIntent = new Intent(PUSH_ACTION);
        // The category is added only when map_push_server_config supplies a non-empty push_env, so
        // the same setting selects the target service for both start and stop.
        String strEnv = getPushEnv();
        if (StringUtil.isNotEmpty(strEnv)) {
            pushServiceIntent.addCategory(strEnv);
        }
        try {
            // getExplicitIntent returns null unless exactly one service matches. Any exception
            // from startService is only logged.
            context.startService(getExplicitIntent(context, pushServiceIntent));
        } catch (Exception e) {
            Log.w(TAG, "startPushService fail...");
        }
    }

    /**
     * <Function: 停止推送服务>
     */
    public void stopPushService() {
        Log.d(TAG, "stopPushService");
        Intent pushServiceIntent = new Intent(PUSH_ACTION);
        String strEnv = getPushEnv();
        if (StringUtil.isNotEmpty(strEnv)) {
            pushServiceIntent.addCategory(strEnv);
        }
        // Unlike startPushService, this checks for null explicitly and does nothing when zero or
        // several services match.
        Intent explicitIntent = getExplicitIntent(context, pushServiceIntent);
        if (explicitIntent != null) {
            context.stopService(explicitIntent);
        }
    }

    /**
     * <Function: 获得环境变量，通过读xml文件>
     *
     * @return
     */
    private String getPushEnv() {
        // Returns null when the config map is empty, push_env is empty, or the resource lookup
        // throws.
        String s = null;
        try {
            Log.d(TAG, "getPushEnv start...");
            int pushServerConfXmlId = resourceUtil.getResourceIdResNameAndResType("map_push_server_config", "xml");
            Map<String, String> configMap = resourceUtil.getResourceHashMap(pushServerConfXmlId);
            Log.d(TAG, "getPushEnv configMap:" + JsonUtil.toJson(configMap));
            if (StringUtil.isEmptyObj(configMap)) {
                Log.w(TAG, "getPushEnv Map is  null");
                s = null;
            } else {
                String pushEnv = configMap.get("push_env");
                if (StringUtil.isEmpty(pushEnv)) {
                    Log.w(TAG, "getPushEnv push_env is  null , please config it");
                    s = null;
                } else {
                    Log.d(TAG, "getPushEnv pushEnv:" + pushEnv);
                    s = pushEnv;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getPushEnv error", e);
        }
        return s;
    }


    /**
     * <Function: 设置MOA的包名>
     *
     * @param moaPackageName
     */
    public static void setMoaPackageName(String moaPackageName) {
        // Static and global: it changes the package name that every instance's logout and install
        // checks compare against.
        SSOAuthConfig.setMoaPackageName(moaPackageName);
    }

    /**
     * <Function: 从sso配置xml中获取moa客服端包名>
     *
     * @param ctx
     */
    public static String getMoaPackageNameFromSSOConfigXml(Context ctx) {
        // Catches Throwable, so even errors while loading the resource give a null result instead
        // of propagating.
        String strMoaPackageName = null;
        try {
            ResourceUtil objresourceUtil = new ResourceUtil(ctx);
            int ssoXmlId = objresourceUtil.getResourceIdResNameAndResType("map_sso_config", "xml");
            Map<String, String> configMap = objresourceUtil.getResourceHashMap(ssoXmlId);
            if (StringUtil.isNotEmptyObj(configMap)) {
                // An empty value is still returned as is; only the log line differs from the
                // non-empty case.
                strMoaPackageName = configMap.get("sso_moa_package_name");
                if (StringUtil.isNotEmpty(strMoaPackageName)) {
                    Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml success");
                } else {
                    Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml error : strMoaPackageName is null");
                }
            } else {
                Log.i(TAG, "getMoaPackageNamefrom map_sso_config.xml error : configMap is null");
            }

        } catch (Throwable e) {
            Log.w(TAG, "getMoaPackageNameFromSSOConfigXml error", e);
        }

        return strMoaPackageName;
    }

    public boolean isShowDialogFlag() {
        // Set from the constructor and setShowDialogFlag.
        return isShowDialogFlag;
    }

    public void setShowDialogFlag(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    private void returnAccessParameters() {
        // Host, port and region are read from the other package's preferences at call time, not
        // from the values the check used.
        ssoGetAccessCallBack.getAccessParameters(
                getCurrentUrl(),
                getCurrentPort(),
                getCurrentRegion());
    }

    public void checkOuterInnerNet(Context context) {

        // The true flag marks this handler as the outer-network check; onNetUnValible then falls
        // back to the inner check.
        CheckNetAsyncHttpResponseHandler<SSOTokenHttpResponse> outHandler = new CheckNetAsyncHttpResponseHandler<SSOTokenHttpResponse>(context, true) {

            @Override
            public void onNetEnable(Context objContext, boolean isCheckOuter) {
                Log.i(TAG, "check access url outnet isEnable = " + isCheckOuter);
                returnAccessParameters();
            }

            @Override
            public void onNetUnValible(Context objContext, boolean isCheckOuter) {
                Log.i(TAG, "checkNetOuter  fail , try to check innerNet");
                // The inner check is started only after the outer one fails, so the two requests
                // never run at once.
                CheckNetAsyncHttpResponseHandler<SSOTokenHttpResponse> innerHandler = new CheckNetAsyncHttpResponseHandler<SSOTokenHttpResponse>(context, false) {

                    @Override
                    public void onNetEnable(Context objContext, boolean isCheckOuter) {
                        Log.i(TAG, "check access url InNet isEnable = " + isCheckOuter);
                        returnAccessParameters();
                    }

                    @Override
                    public void onNetUnValible(Context objContext, boolean isCheckOuter) {
                        Log.i(TAG, "checkNetInner  fail");
                        Log.i(TAG, "check access url checkNetInner  fail");
                        //需要返回默认地址数值
                        ssoGetAccessCallBack.getAccessParameters(
                                "mdm.vendor.example",
                                "80",
                                "深圳");
                    }
                };
                checkNetInner(context, innerHandler);
            }
        };
        // Both stages post the same request built from getCurrentUrl and getCurrentPort; only the
        // handler's flag differs between them.
        checkNetOuter(context, outHandler);

    }

    private void checkNetOuter(Context context, CheckNetAsyncHttpResponseHandler checkNetAsyncHttpResponseHandler) {
        // Identical to checkNetInner; the outer/inner distinction comes only from the handler
        // passed in.
        checkNet(context, checkNetAsyncHttpResponseHandler);
    }

    private void checkNetInner(Context context, CheckNetAsyncHttpResponseHandler checkNetAsyncHttpResponseHandler) {
        checkNet(context, checkNetAsyncHttpResponseHandler);
    }

    private void checkNet(Context context, CheckNetAsyncHttpResponseHandler checkNetAsyncHttpResponseHandler) {
        // The request is always built with this flag false.
        boolean serverHttpsFlag = false;
        try {
            String authServerIp = getCurrentUrl();
            String authServerPort = getCurrentPort();
            SSOTokenHttpRequest objRequst = new SSOTokenHttpRequest(serverHttpsFlag, authServerIp, authServerPort);
            Log.i(TAG, "check net is enable url = " + authServerIp);
            Log.i(TAG, "check net is enable ip = " + authServerPort);
            Log.i(TAG, "check net is enable serverHttpsFlag = " + serverHttpsFlag);
            HttpManager.post(context, objRequst, checkNetAsyncHttpResponseHandler);
        } catch (Exception e) {
            // An exception here means no handler callback fires, so the access callback is never
            // invoked for this check.
            Log.d(TAG, "checkNet error", e);
        }
    }

    private SharedPreferences getOtherSharePreferences() {
        // Returns null if the other package cannot be opened. Each getter then throws inside its
        // own try and keeps its default.
        SharedPreferences currUrlSP = null;
        try {
            Context objContext2 = context.createPackageContext("com.talletia.softda", Context.CONTEXT_IGNORE_SECURITY);
            // Reads "currentDomainSPSI" from the other package's context, the file the matching
            // methods below write through sharedUtil.
            currUrlSP = objContext2.getSharedPreferences("currentDomainSPSI", Context.MODE_WORLD_READABLE);
        } catch (Exception e) {
            Log.i(TAG, "get remot MOA sharePreferences error...");
            e.printStackTrace();
        }

        return currUrlSP;
    }

    public void setCurrentDomain(String accessCode) {
        String tempUrl = "";
        String tempPort = "";
        String tempLocal = "";

        // Only three access codes are recognized. Any other code writes empty strings for host,
        // port and region, and a null code throws here.
        if (accessCode.equals("mdm.vendor.example")) {
            tempUrl = "mdm.vendor.example";
            tempPort = "80";
            tempLocal = "深圳";
        } else if (accessCode.equals("hk.mdm.vendor.example")) {
            tempUrl = "hk.mdm.vendor.example";
            tempPort = "80";
            tempLocal = "香港";
        } else if (accessCode.equals("de.mdm.vendor.example")) {
            tempUrl = "de.mdm.vendor.example";
            tempPort = "80";
            tempLocal = "德国";
        }
        // Unlike matchCurrentRegionalAccessURL, this writes no abbreviation key, so any earlier
        // abbreviation stays as it was.
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainSI", tempUrl);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainPort", tempPort);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainRegin", tempLocal);
    }

    public void setAppCenterCurrentDomain(String accessCode) {
        String tempUrl = "";
        String tempPort = "";
        String tempLocal = "";
        try {
            // A missing access code falls back to the default row.
            String currentDomain = sharedUtil.getString("domainAP", accessCode, "mdm.vendor.example,80,深圳,sz");
            // The row is split on commas. A row with fewer than three fields throws partway
            // through: the fields read so far are kept and the rest stay empty. Example: "x,81"
            // stores host "x", port "81" and region "".
            String[] currentDomainArrInfo = currentDomain.split(",");
            tempUrl = currentDomainArrInfo[0];
            tempPort = currentDomainArrInfo[1];
            tempLocal = currentDomainArrInfo[2];
        } catch (Exception e) {
            Log.e(TAG, "getLocalMatchCurrentReginalAccessURL error...");
        }
        // Writes to a separate file from currentDomainSPSI, with plain addOrModify.
        sharedUtil.addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainSI", tempUrl);
        sharedUtil.addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainPort", tempPort);
        sharedUtil.addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainRegin", tempLocal);
    }

    public String getAppCenterCurrentDomainUrl() {
        String _tempCurrentDomainUrl = "mdm.vendor.example";
        try {
            SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(context);
            // The default here is a full row, hence the split; a stored host has no comma, so
            // split(",")[0] returns it unchanged.
            _tempCurrentDomainUrl = sharedUtil.getString("MOAAppCenterCurrentDomainSPSI", "appCenterDomainSI", "mdm.vendor.example,80,深圳,sz").split(",")[0];
        } catch (Exception e) {
            Log.i(TAG, "moa get appcenter domaincurrent url error...");
            e.printStackTrace();
        }
        return _tempCurrentDomainUrl;
    }

    public String getAppCenterCurrentDomainPort() {
        String _tempCurrentDomainPort = "80";
        try {
            SharedPreferencesUtil sharedUtil = SharedPreferencesUtil.getInstance(context);
            // Unlike the URL getter, the default is just "80", so no split is needed.
            _tempCurrentDomainPort = sharedUtil.getString("MOAAppCenterCurrentDomainSPSI", "appCenterDomainPort", "80");
        } catch (Exception e) {
            Log.i(TAG, "moa get appcenter domaincurrent port error...");
            e.printStackTrace();
        }
        return _tempCurrentDomainPort;
    }

    public String getCurrentUrl() {
        // Default host used when the other package's preferences or the key are unavailable;
        // getCurrentPort and getCurrentRegion follow the same pattern.
        String _tempCurrentUrl = "mdm.vendor.example";
        try {
            SharedPreferences currUrlSP = getOtherSharePreferences();
            _tempCurrentUrl = currUrlSP.getString("currentDomainSI", _tempCurrentUrl);
        } catch (Exception e) {
            Log.i(TAG, "getCurrentUrl error...");
            e.printStackTrace();
        }
        return _tempCurrentUrl;
    }

    public String getCurrentPort() {
        String _tempCurrentPort = "80";
        try {
            SharedPreferences currUrlSP = getOtherSharePreferences();
            _tempCurrentPort = currUrlSP.getString("currentDomainPort", _tempCurrentPort);
        } catch (Exception e) {
            Log.i(TAG, "getCurrentPort error...");
            e.printStackTrace();
        }
        return _tempCurrentPort;
    }

    public String getCurrentRegion() {
        String _tempCurrentRegion = "深圳";
        try {
            SharedPreferences currUrlSP = getOtherSharePreferences();
            _tempCurrentRegion = currUrlSP.getString("currentDomainRegin", _tempCurrentRegion);
        } catch (Exception e) {
            Log.i(TAG, "getCurrentRegion error...");
            e.printStackTrace();
        }
        return _tempCurrentRegion;
    }

    /*
    * 将隐式服务Intent转换为显式Intent，仅匹配到唯一服务时返回，否则返回null
    * */

    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Two or more matches return null just like no match, so the caller never has to pick
        // between services.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // The copy keeps the implicit intent's action and categories; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /*初始化本地地址列表*/
    public void initLocalRegionalList() {
        // Each built-in row is keyed by access code with the value
        // "host,port,region,abbreviation", the four-field layout the matching methods split.
        sharedUtil.addOrModify("domainAP", "moaportal.talletia.com.cn", "mdm.vendor.example,80,深圳,sz");
        sharedUtil.addOrModify("domainAP", "hk.moaportal.talletia.com.cn", "hk.mdm.vendor.example,80,香港,hk");
        sharedUtil.addOrModify("domainAP", "de.moaportal.talletia.com.cn", "de.mdm.vendor.example,80,德国,uk");
        sharedUtil.addOrModify("domainAP", "br.moaportal.talletia.com.cn", "br.mdm.vendor.example,80,巴西,BR");
        sharedUtil.addOrModify("domainAP", "sa.moaportal.talletia.com.cn", "za.mdm.vendor.example,80,南非,ZA");
        // map_sso_config 中以接入码为键的条目（"地址,端口,地区,缩写"）替换上面的内置地址
        for (Map.Entry<String, String> row : resourceUtil.getResourceHashMap(resourceUtil.getResourceIdResNameAndResType("map_sso_config", "xml")).entrySet()) {
            // Only keys ending in the access-code suffix are copied; other settings in the same
            // file, such as the MOA package name, are skipped.
            if (row.getKey().endsWith("moaportal.talletia.com.cn")) {
                sharedUtil.addOrModify("domainAP", row.getKey(), row.getValue());
            }
        }
    }

    public String matchCurrentRegionalAccessURL(String accessCode, String lastUpdateTime) {
        // The lastUpdateTime parameter is not read. An unknown access code resolves to the default
        // row.
        String comDomain = "mdm.vendor.example,80,深圳,sz";
        try {
            comDomain = sharedUtil.getString("domainAP", accessCode, "mdm.vendor.example,80,深圳,sz");
        } catch (Exception e) {
            Log.e(TAG, "getLocalMatchCurrentReginalAccessURL error...");
        }
        // The row must have four fields. A three-field row writes host, port and region, then
        // throws at index 3 before returning.
        String[] currentDomainArr = comDomain.split(",");
        String _requestDomainUrl = currentDomainArr[0];
        // Publishes the row so that getCurrentUrl, getCurrentPort and getCurrentRegion pick it up
        // through the other package's context.
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainSI", currentDomainArr[0]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainPort", currentDomainArr[1]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainRegin", currentDomainArr[2]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainReginAbbreviation", currentDomainArr[3]);

        return _requestDomainUrl;
    }

    public String getLocalMatchCurrentRegionalAccessURL(String accessCode) {
        // Same lookup and publishing as matchCurrentRegionalAccessURL, without the extra
        // parameter.
        String getSharedUtilComDomain = "mdm.vendor.example,80,深圳,sz";
        try {
            getSharedUtilComDomain = sharedUtil.getString("domainAP", accessCode, "mdm.vendor.example,80,深圳,sz");
        } catch (Exception e) {
            Log.e(TAG, "getLocalMatchCurrentReginalAccessURL error...");
        }

        String[] currentDomainArr = getSharedUtilComDomain.split(",");
        String _requestDomainUrl = currentDomainArr[0];
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainSI", currentDomainArr[0]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainPort", currentDomainArr[1]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainRegin", currentDomainArr[2]);
        sharedUtil.addOrModifyAllowOtherAppRead("currentDomainSPSI", "currentDomainReginAbbreviation", currentDomainArr[3]);

        return _requestDomainUrl;

    }

    public void initDomainListToSP() {
        // Seeds the local rows first, so a failed or empty server reply still leaves a usable
        // table.
        initLocalRegionalList();

        String accessCode = "moaportal.talletia.com.cn";
        String currentDomain = "mdm.vendor.example";
        String lastRequestTime = "2016-01-19 17:29:28";
        // The fixed access code, current host and last-request time are passed as constants, not
        // read from preferences.
        requestDomainList(accessCode, currentDomain, lastRequestTime);
    }

    protected void requestDomainList(final String accessCode, String currentDomain, String lastRequestTime) {
        // The request runs asynchronously; the table is only updated later, in onSuccessTrans.
        SSOAppService ssoAppService = new SSOAppService(context);
        BaseAsyncHttpResponseHandler<DomainHttpResponse> domainHttpResponse = new BaseAsyncHttpResponseHandler<DomainHttpResponse>(false) {

            @Override
            public void onSuccessTrans(DomainHttpResponse responseModelVO) {
                super.onSuccessTrans(responseModelVO);
                Log.i(TAG, "requestDomainList success...");
                // An unsuccessful reply, missing data or an empty list counts as "no update". The
                // server's last-update time is still stored whenever data is present.
                if (!responseModelVO.getSuccessful() || responseModelVO.getD() == null || StringUtil.isEmptyObj(responseModelVO.getD().getAUL()) || responseModelVO.getD().getAUL().size() == 0) {
                    if (responseModelVO.getD() != null) {
                        sharedUtil.addOrModify("domainAP", "lastUpdateTime", responseModelVO.getD().getLUT());
                    }
                    Log.i(TAG, "request domainlist over no update...");
                } else {
                    // The original accessCode is captured (final) so saveDomainToLocal can
                    // republish that code's row after merging.
                    saveDomainToLocal(accessCode, responseModelVO);
                    Log.i(TAG, "save request domainList success...");
                }
            }

            @Override
            public void onFailureTrans(DomainHttpResponse responseModelVO) {
                super.onFailureTrans(responseModelVO);
                // Failures are only logged; the seeded table stays as it was.
                Log.i(TAG, "requestDomainList onFailureTrans...");
            }

            @Override
            public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
                // Only logs the error code here instead of showing a dialog.
                Log.w(TAG, "requestDomainList onHttpError...strCode = " + strCode);
            }


        };

        ssoAppService.getDomainList(currentDomain, lastRequestTime, domainHttpResponse);
    }

    protected void saveDomainToLocal(String accessCode, DomainHttpResponse responseModelVO) {

        // Every call resets the stored access-code list to the three built-in codes before
        // appending.
        List<GlobalConfigEntity> globalConfigEntitys = responseModelVO.getD().getAUL();
        sharedUtil.addOrModify("domainAP", "accessCode", "moaportal.talletia.com.cn,hk.moaportal.talletia.com.cn,de.moaportal.talletia.com.cn");
        // Each server entry appends its MC to the list. Example: entries X and Y give the three
        // codes followed by ",X,Y", and an MC already in the list is appended again.
        int j = globalConfigEntitys.size();
        for (int i = 0; i < j; i++) {
            StringBuilder tempString = new StringBuilder();
            // Builds the entry in the same "host,port,region,abbreviation" layout the built-in
            // rows use.
            tempString.append(globalConfigEntitys.get(i).getSI()).append(",").
                    append(globalConfigEntitys.get(i).getPort()).append(",").
                    append(globalConfigEntitys.get(i).getAn()).append(",").
                    append(globalConfigEntitys.get(i).getAc());
            String domainUrlString = tempString.toString();

            Log.i(TAG, "lhy url configs = 第 " + i + "个域名： MC:" + globalConfigEntitys.get(i).getMC() + " ,布署地址：" + domainUrlString);

            //Update accessCode
            String moMC = globalConfigEntitys.get(i).getMC();
            StringBuilder accessCodeString = new StringBuilder();
            accessCodeString.append(sharedUtil.getString("domainAP", "accessCode", "moaportal.talletia.com.cn,hk.moaportal.talletia.com.cn,de.moaportal.talletia.com.cn"));
            accessCodeString.append(",").append(moMC);
            sharedUtil.addOrModify("domainAP", "accessCode", accessCodeString.toString());

            String tempSP = "";
            try {
                // An existing row for this MC is merged field by field; an absent or empty one is
                // stored fresh below.
                tempSP = sharedUtil.getString("domainAP", moMC, "");
            } catch (Exception e) {
                Log.e(TAG, "update domain get exist url error tempSP = " + tempSP);
            }
            Log.i(TAG, "tempSP = " + tempSP);

            // Each merged field takes the server value when it differs and the equal stored value
            // otherwise, so a written row always equals the server's four fields. Nothing is
            // written when all four already match.
            if (tempSP != null && !tempSP.equals("")) {
                try {
                    String[] currentDomainArr = tempSP.split(",");
                    StringBuilder needUpdateUrl = new StringBuilder();
                    boolean isNeedUpdateLocalUrl = false;
                    if (!globalConfigEntitys.get(i).getSI().equals(currentDomainArr[0])) {
                        needUpdateUrl.append(globalConfigEntitys.get(i).getSI());
                        isNeedUpdateLocalUrl = true;
                    } else {
                        needUpdateUrl.append(currentDomainArr[0]);
                    }

                    if (!globalConfigEntitys.get(i).getPort().equals(currentDomainArr[1])) {
                        needUpdateUrl.append(",").append(globalConfigEntitys.get(i).getPort());
                        isNeedUpdateLocalUrl = true;
                    } else {
                        needUpdateUrl.append(",").append(currentDomainArr[1]);
                    }

                    if (!globalConfigEntitys.get(i).getAn().equals(currentDomainArr[2])) {
                        needUpdateUrl.append(",").append(globalConfigEntitys.get(i).getAn());
                        isNeedUpdateLocalUrl = true;
                    } else {
                        needUpdateUrl.append(",").append(currentDomainArr[2]);
                    }

                    if (!globalConfigEntitys.get(i).getAc().equals(currentDomainArr[3])) {
                        needUpdateUrl.append(",").append(globalConfigEntitys.get(i).getAc());
                        isNeedUpdateLocalUrl = true;
                    } else {
                        needUpdateUrl.append(",").append(currentDomainArr[3]);
                    }

                    if (isNeedUpdateLocalUrl) {
                        sharedUtil.addOrModify("domainAP", moMC, needUpdateUrl.toString());
                    }
                } catch (Exception e) {
                    // A stored row with fewer than four fields throws here, and that row is left
                    // unchanged.
                    Log.e(TAG, "update domain get exist domainUrl error...");
                }
            } else {
                Log.i(TAG, "MC = " + globalConfigEntitys.get(i).getMC() + " , domainUrl = " + domainUrlString);
                // The row is stored under the server's MC as the access code.
                boolean saveFlag = sharedUtil.addOrModify("domainAP", globalConfigEntitys.get(i).getMC(), domainUrlString);
                Log.i(TAG, "save not exit url flag = " + saveFlag);
            }
        }

        String currentAccessUrl = "";
        try {
            // After the merge, the caller's access code is resolved again so currentDomainSPSI
            // reflects any server change to its row.
            currentAccessUrl = sharedUtil.getString("domainAP", accessCode, "mdm.vendor.example,80,深圳,sz");
        } catch (Exception e) {
            Log.e(TAG, "update domain url . get currentAccessUrl error...");
        }
        if (currentAccessUrl != null && !currentAccessUrl.equals("")) {
            String[] currentAccessUrlArr = currentAccessUrl.split(",");
            // These four writes use plain addOrModify, not the AllowOtherAppRead variant the other
            // writers of currentDomainSPSI use.
            sharedUtil.addOrModify("currentDomainSPSI", "currentDomainSI", currentAccessUrlArr[0]);
            sharedUtil.addOrModify("currentDomainSPSI", "currentDomainPort", currentAccessUrlArr[1]);
            sharedUtil.addOrModify("currentDomainSPSI", "currentDomainRegin", currentAccessUrlArr[2]);
            sharedUtil.addOrModify("currentDomainSPSI", "currentDomainReginAbbreviation", currentAccessUrlArr[3]);
        }
        Log.i(TAG, "get server lastUpdateTime = " + responseModelVO.getD().getLUT());
        // Stored last, after all rows are merged.
        sharedUtil.addOrModify("domainAP", "lastUpdateTime", responseModelVO.getD().getLUT());

    }

    private String currentDomion(String accessCode, List<GlobalConfigEntity> globalConfigEntitys) {
        // Returns the SI of the last entry whose MC equals accessCode, because the loop does not
        // stop at the first match. An empty SI gives the default host, and no match gives "".
        String _tempString = "";
        int j = globalConfigEntitys.size();
        for (int i = 0; i < j; i++) {
            if (accessCode.equals(globalConfigEntitys.get(i).getMC())) {
                String serverIP = globalConfigEntitys.get(i).getSI();
                if (!serverIP.equals("")) {
                    _tempString = serverIP;
                } else {
                    _tempString = "mdm.vendor.example";
                }
            }
        }
        return _tempString;
    }

    private void deletePushConfigData() {
        // Deletes the push config entry at the external storage root through the auth file
        // manager's deleteFile.
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String strDir = ".cn.com.talletia.emm.push.config";
        String pushConfigFilePath = sdCardPath + "/" + strDir;
        File file = new File(pushConfigFilePath);
        authDataFileManager.deleteFile(file);
    }

    protected void writeSSOLog(Context mContext, boolean infoType, String tag, String msg) {
            // Delegates to LogTools.
            LogTools.printSSOAuthLogToSD(mContext, infoType, tag, msg);
    }

    protected void deleteSSOLog() {
        try {
            // Exceptions are only logged, so a failed clear leaves the log files in place.
            mLogUtils.clearLogAndCrashFile(true);
        } catch (Exception e) {
            Log.d(TAG, "delete sso log error...");
            e.printStackTrace();
        }
    }

    protected void upLoadSSOLog() {
        try {
            // getUserInfo can return null, and the resulting exception is caught and logged, so
            // nothing is uploaded without a valid user record.
            String userId = getUserInfo().getUID();
            mLogManagerUtil.uploadSSOAuthLogToServer(userId);
        } catch (Exception e) {
            Log.d(TAG, "upLoad sso log error...");
            e.printStackTrace();
        }
    }
}
