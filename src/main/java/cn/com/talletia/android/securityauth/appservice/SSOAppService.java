/*
 * Sends SSO requests for the caller: account login, global-array login, domain-list lookup, device
 * authentication check and token validation. Each method resolves the auth server's scheme, host
 * and port, fills the matching request object and posts it through HttpManager.post. The outcome
 * reaches the caller only through the handler passed in. Address resolution depends on static
 * flags in SSOAuthLoginManager, the configured server in SSOAuthConfig, the login address stored
 * by SecurityAuthUtils and the current domain saved in SharedPreferences. login, globalArrayLogin
 * and token start from HTTPS on port 443 to a host chosen by the test-environment flag, and keep
 * those values if the lookup throws before overwriting them.
 */
package cn.com.talletia.android.securityauth.appservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.DomainHttpResponse;
import cn.com.talletia.android.securityauth.http.DomainRequestHttpRequest;
import cn.com.talletia.android.securityauth.http.GlobalArraySSOLoginHttpRequest;
import cn.com.talletia.android.securityauth.http.SSODeviceHttpRequest;
import cn.com.talletia.android.securityauth.http.SSODeviceHttpResponse;
import cn.com.talletia.android.securityauth.http.SSOLoginHttpRequest;
import cn.com.talletia.android.securityauth.http.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.http.SSOTokenHttpRequest;
import cn.com.talletia.android.securityauth.http.SSOTokenHttpResponse;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

/**
 * 
 * 描述: 上层应用调用的SSO认证相关类，对上提供必要的服务方法  <br>
 * 
 */
public class SSOAppService {
    /** 调试类 */
    private static final String TAG = SSOAppService.class.getSimpleName();
    /** 上下文对象 */
    private Context context;
    
    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     */
    public SSOAppService(Context context) {
        // Used to build requests, read preferences and package data, and report network state.
        this.context = context;
    }
    
    /**
     * 
     * 描述: SSO登录认证 <br>
     * 
     * @param eToken
     *            外部传入的MOA eToken
     * @param appId
     *            外部传入的应用Id
     * @param loginFlag
     *            登录标记，用来标记是哪里触发的请求
     * @param responseHandler
     *            自定义的响应处理回调
     * @param multipleOrgId
     *            登录时期望登录的组织Id
     */
    public void login(String eToken, String appId, String loginFlag, BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> responseHandler, String multipleOrgId) {
        // These defaults survive only where the lookup below throws first. For example, if
        // getAuthServerIPPort throws in the configured-address branch, the HTTPS flag is already
        // taken from config while host and port stay at these defaults.
        boolean isAuthServerHttps = true;
        String authIp = "mdm.example";
        if(SSOAuthLoginManager.IS_TEST_ENVIRONMENT){
            authIp = "mdmtest.example";
        }
        String authPort = "443";
        Log.i(TAG, "login environment is "+SSOAuthLoginManager.IS_TEST_ENVIRONMENT);
        Log.i(TAG, "login type is "+loginFlag);
        try {
            // login checks only the external-address flag; GLOBALARRAY_LOGIN is not consulted
            // here, unlike in token.
            if (SSOAuthLoginManager.IS_EXTERNAL_ADDRESS_LOGIN) {
                Log.i(TAG, "login external_login address ...");
                SecurityAuthUtils sa = new SecurityAuthUtils(context);
                authIp = sa.getSSOAuthLoginIp();
                authPort = sa.getSSOAuthLoginPort();
                isAuthServerHttps = sa.getSSOAuthLoginProtocolFlag();
            } else {
                Log.i(TAG, "login configxml_login address ...");
                isAuthServerHttps = SSOAuthConfig.getAuthServerHttpsFlag();
                // isInnerNet picks the inner-network or outer-network entry of the configured
                // server.
                authIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
                authPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
                // The lookups are repeated here only so they can be logged.
                Log.i(TAG, "login configxml_login address ..." + isAuthServerHttps + " ; " + SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet()) + " ; "
                        + SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet()));
            }
        } catch (Exception e) {
            // The failure is logged, and the request still goes out with whatever address values
            // were already set.
            Log.e(TAG, "SSO login ip error ...");
            e.printStackTrace();
        }

        Log.i(TAG, "login info : " + isAuthServerHttps + " ; " + authIp + " ; " + authPort);
        SSOLoginHttpRequest objRequst = new SSOLoginHttpRequest(context, isAuthServerHttps, authIp, authPort);
        objRequst.setEToken(eToken);
        // A null or empty appId falls back to the ssoAppID preference; when that is also absent,
        // an empty appId is sent.
        if (null == appId || "".equals(appId)) {
            appId = SharedPreferencesUtil.getInstance(context).getString("ssoAppID", "ssoAppID", "");
        }
        objRequst.setAppId(appId);
        Log.i(TAG, "SSOAppService appId = " + appId);
        objRequst.setLF(loginFlag);
        // The desired organization id is passed through unchanged.
        objRequst.setMON(multipleOrgId);
        SecurityAuthUtils sau = new SecurityAuthUtils(context);
        // The client app version and current network state are attached to every login request.
        String strAppVer = sau.getAppVersion();
        String strNet = NetworkUtil.getNetStateStr(context);
        objRequst.setAppVer(strAppVer);
        objRequst.setNet(strNet);
        HttpManager.post(context, objRequst, responseHandler);
    }
    
    /**
     * 
     * 描述: 全球阵列SSO登录认证，测试环境使用配置地址，否则使用当前域名 <br>
     * 
     */
    public void globalArrayLogin(String eToken, String appId, String loginFlag, String multipleOrgId,
            BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> responseHandler) {
        boolean isAuthServerHttps = true;
        // Same defaults as login; they remain only if the lookup throws.
        String authIp = "mdm.example";
        if(SSOAuthLoginManager.IS_TEST_ENVIRONMENT){
            authIp = "mdmtest.example";
        }
        String authPort = "443";
        Log.i(TAG, "globalArrayLogin environment is "+SSOAuthLoginManager.IS_TEST_ENVIRONMENT);
        try {
            // Only the test environment reads the configured server. Otherwise the call uses HTTPS
            // on port 443 to the saved current domain, falling back to mdm.example, and the
            // external-address flag is never checked.
            if (SSOAuthLoginManager.IS_TEST_ENVIRONMENT) {
                Log.i(TAG, "globalArrayLogin configxml_login address ...");
                isAuthServerHttps = SSOAuthConfig.getAuthServerHttpsFlag();
                authIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
                authPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
            } else {
                isAuthServerHttps = true;
                Log.i(TAG, "globalArrayLogin globalarray_login address ...");
                authIp = SharedPreferencesUtil.getInstance(context).getString("currentDomainSPSI", "currentDomainSI", "mdm.example");
                authPort = "443";
            }
        } catch (Exception e) {
            // The failure is only logged, without a stack trace, and the request is still posted.
            Log.e(TAG, "globalArrayLogin get ip error...");
        }
        Log.i(TAG, "globalArrayLogin info : " + isAuthServerHttps + " ; " + authIp + " ; " + authPort);

        GlobalArraySSOLoginHttpRequest objRequst = new GlobalArraySSOLoginHttpRequest(context, isAuthServerHttps, authIp, authPort);
        objRequst.setEToken(eToken);
        // appId is sent as given, with no preference fallback as in login.
        objRequst.setAppId(appId);
        objRequst.setLF(loginFlag);
        objRequst.setMON(multipleOrgId);
        SecurityAuthUtils sau = new SecurityAuthUtils(context);
        String strAppVer = sau.getAppVersion();
        String strNet = NetworkUtil.getNetStateStr(context);
        objRequst.setAppVer(strAppVer);
        objRequst.setNet(strNet);
        HttpManager.post(context, objRequst, responseHandler);
    }
    
    /**
     * 
     * 描述: 获取域名列表<br>
     * 
     * @param currentDomain
     *            本地当前持有的域名信息
     * @param lastRequestTime
     *            本地记录的上次获取域名列表的日期
     * @param responseHandler
     *            自定义的响应处理回调
     */
    public void getDomainList(String currentDomain, String lastRequestTime, BaseAsyncHttpResponseHandler<DomainHttpResponse> responseHandler) {
        // The port is fixed at 443, and the host is the caller's currentDomain rather than a
        // configured server.
        String authPort = "443";
        DomainRequestHttpRequest objRequest = new DomainRequestHttpRequest(currentDomain, lastRequestTime, authPort);
        Log.i(TAG, "getDomainList info : " + currentDomain + " ; " + lastRequestTime);
        HttpManager.post(context, objRequest, responseHandler);
    }
    
    /**
     * 
     * 描述: 检测设备认证状态<br>
     * 
     * @param userId
     *            外部传入的用户Id
     * @param appId
     *            外部传入的应用Id
     * @param checkAdd
     *            外出传入的检查标记
     * @param token
     *            外出传入的token
     * @param responseHandler
     *            自定义的响应处理回调
     */
    public void device(String userId, String appId, String checkAdd, String token, BaseAsyncHttpResponseHandler<SSODeviceHttpResponse> responseHandler) {
        try {
            // Always uses the configured server, with no environment flags or defaults. Only
            // NameNotFoundException is caught, so any other exception from these lookups
            // propagates to the caller.
            boolean isAuthServerHttps = SSOAuthConfig.getAuthServerHttpsFlag();
            String authIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
            String authPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
            SSODeviceHttpRequest objRequst = new SSODeviceHttpRequest(isAuthServerHttps, authIp, authPort);
            PackageManager pm = context.getPackageManager();
            // Takes the versionName of this app's own package. If the package lookup throws, the
            // request is never posted and the handler is not called.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String strAppCurrentVersion = pi.versionName;
            objRequst.setUId(userId);
            objRequst.setCurVer(strAppCurrentVersion);
            objRequst.setAppId(appId);
            // No phone number is sent: tel is set to null.
            objRequst.setTel(null);
            objRequst.setChAdd(checkAdd);
            objRequst.setToken(token);
            HttpManager.post(context, objRequst, responseHandler);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "device http error", e);
        }
    }
    
    /**
     * 
     * 描述: 实现token获取<br>
     * 
     * @param userId
     *            外部传入的用户Id
     * @param token
     *            MOA Etoken信息
     * @param appId
     *            外部传入的应用Id
     * @param responseHandler
     *            自定义的响应处理回调
     */
    public void token(String userId, String token, String appId, BaseAsyncHttpResponseHandler<SSOTokenHttpResponse> responseHandler) {
        boolean isAuthServerHttps = true;
        String authIp = "mdm.example";
        if(SSOAuthLoginManager.IS_TEST_ENVIRONMENT){
            authIp = "mdmtest.example";
        }
        String authPort = "443";
        Log.i(TAG, "authToken environment is "+SSOAuthLoginManager.IS_TEST_ENVIRONMENT);
        try {
            // Priority is global-array, then external address, then configured server. With both
            // flags set, the request goes over HTTPS to the saved current domain on port 443.
            if (SSOAuthLoginManager.GLOBALARRAY_LOGIN) {
                Log.i(TAG, "authToken globalarray_login address ...");
                isAuthServerHttps = true;
                // With nothing saved, the preference default mdm.example is used.
                authIp = SharedPreferencesUtil.getInstance(context).getString("currentDomainSPSI", "currentDomainSI", "mdm.example");
                authPort = "443";
            } else if (SSOAuthLoginManager.IS_EXTERNAL_ADDRESS_LOGIN) {
                Log.i(TAG, "authToken external_login address ...");
                SecurityAuthUtils sa = new SecurityAuthUtils(context);
                authIp = sa.getSSOAuthLoginIp();
                authPort = sa.getSSOAuthLoginPort();
                isAuthServerHttps = sa.getSSOAuthLoginProtocolFlag();
            } else {
                Log.i(TAG, "authToken configxml_login address ...");
                isAuthServerHttps = SSOAuthConfig.getAuthServerHttpsFlag();
                authIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
                authPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
            }
        } catch (Exception e) {
            // The failure is logged only; the request still goes out with the values set before
            // it.
            Log.e(TAG, "authToken get ip error...");
        }
        Log.i(TAG, "authToken info : " + isAuthServerHttps + " ; " + authIp + " ; " + authPort);
        // Unlike the login requests, this request object is built without a Context.
        SSOTokenHttpRequest objRequst = new SSOTokenHttpRequest(isAuthServerHttps, authIp, authPort);
        objRequst.setUId(userId);
        objRequst.setToken(token);
        objRequst.setAppId(appId);
        // The app version and network state are attached just as in login.
        SecurityAuthUtils sau = new SecurityAuthUtils(context);
        String strAppVer = sau.getAppVersion();
        String strNet = NetworkUtil.getNetStateStr(context);
        objRequst.setAppVer(strAppVer);
        objRequst.setNet(strNet);
        HttpManager.post(context, objRequst, responseHandler);
    }
}
