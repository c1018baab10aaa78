/*
 * Sends MDM requests for the caller: a deprecated device status check against the SSO auth server,
 * a device login to the MDM server, and a report of command execution results. Each request method
 * picks scheme, host and port, fills a request object and passes it to HttpManager.post with the
 * caller's handler. Results therefore arrive only through that handler, and nothing is returned.
 * The only state is the Context, which the methods use for preferences, device identity, the token
 * or the telephony service.
 */
package cn.com.talletia.android.securityauth.appservice;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.config.MDMIPPortConfig;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.MDMCheckDeviceHttpRequest;
import cn.com.talletia.android.securityauth.http.MDMCheckDeviceHttpResponse;
import cn.com.talletia.android.securityauth.http.MDMCommandOperateFeedbackHttpResponse;
import cn.com.talletia.android.securityauth.http.MDMCommandOperateResultFeedbackHttpRequest;
import cn.com.talletia.android.securityauth.http.MDMLoginHttpRequest;
import cn.com.talletia.android.securityauth.http.MDMLoginHttpResponse;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.securityauth.model.MDMAppCommandOperateResult;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.util.List;

/**
 * 
 * 描述: 上层应用调用的MDM认证相关类，对上提供必要的服务方法  <br>
 * 
 */
public class MDMAppService {
    /** 调试类 */
    private static final String TAG = MDMAppService.class.getSimpleName();
    /** 上下文对象 */
    private Context context;
    
    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     */
    public MDMAppService(Context context) {
        // Kept for all calls: request construction, SharedPreferences, DeviceUtil, SSOAuthManager
        // and system services.
        this.context = context;
    }
    
    /**
     * 
     * 描述: 检测设备状态 <br>
     * 
     * @param deviceId
     *            外部传入的设备Id
     * @param mdmResponseHandler
     *            自定义Http请求后续处理回调 已废弃不推荐使用
     */
    @Deprecated
    public void checkDeviceStatusLogin(String deviceId, BaseAsyncHttpResponseHandler<MDMCheckDeviceHttpResponse> mdmResponseHandler) {
        boolean isAuthServerHttps;
        String authIp;
        String authPort;
        // There are three address sources. The test environment without global-array login uses
        // the configured auth server for the inner or outer network. Production with
        // external-address login uses the address stored by SecurityAuthUtils. Every other case,
        // including any global-array login, uses the current domain saved in preferences.
        if (!SSOAuthLoginManager.GLOBALARRAY_LOGIN && SSOAuthLoginManager.IS_TEST_ENVIRONMENT) {
            isAuthServerHttps = SSOAuthConfig.getAuthServerHttpsFlag();
            authIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
            authPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
        } else if (!SSOAuthLoginManager.GLOBALARRAY_LOGIN && !SSOAuthLoginManager.IS_TEST_ENVIRONMENT && SSOAuthLoginManager.IS_EXTERNAL_ADDRESS_LOGIN) {
            SecurityAuthUtils sa = new SecurityAuthUtils(context);
            authIp = sa.getSSOAuthLoginIp();
            authPort = sa.getSSOAuthLoginPort();
            isAuthServerHttps = sa.getSSOAuthLoginProtocolFlag();
        } else {
            // This branch always uses plain HTTP; with nothing saved it targets mdm.example on
            // port 80.
            isAuthServerHttps = false;
            authIp = SharedPreferencesUtil.getInstance(context).getString("currentDomainSPSI", "currentDomainSI", "mdm.example");
            authPort = SharedPreferencesUtil.getInstance(context).getString("currentDomainSPSI", "currentDomainPort", "80");
        }
        MDMCheckDeviceHttpRequest objRequst = new MDMCheckDeviceHttpRequest(context, isAuthServerHttps, authIp, authPort);
        // The caller's deviceId is the only field set on this request.
        objRequst.setdId(deviceId);
        HttpManager.post(context, objRequst, mdmResponseHandler);
    }
    
    /**
     * 
     * 描述: 根据设备激活状态尝试登录 <br>
     * 
     * @param appId
     *            外部传入的应用id
     * @param userId
     *            外部传入的用户id
     * @param deviceActivitionStatus
     *            外出传入的设备激活状态
     * @param mdmResponseHandler
     *            自定义Http请求后续处理回调
     */
    public void checkDeviceStatusLoginToMDM(String appId, String userId, String deviceActivitionStatus,
            BaseAsyncHttpResponseHandler<MDMLoginHttpResponse> mdmResponseHandler) {
        // Unlike checkDeviceStatusLogin, the address comes from MDMIPPortConfig's MDM server
        // settings, and no environment flags are involved.
        boolean isMDMServerHttps = MDMIPPortConfig.getMdmServerIPPort().isMdmServerHttpsFlagBoolean();
        String mdmIp = MDMIPPortConfig.getMdmServerIPPort().getMdmServerIp();
        String mdmPort = MDMIPPortConfig.getMdmServerIPPort().getMdmServerPort();
        MDMLoginHttpRequest objRequst = new MDMLoginHttpRequest(context, isMDMServerHttps, mdmIp, mdmPort);
        new SecurityAuthUtils(context);
        DeviceUtil du = new DeviceUtil(context);
        // The device id sent is computed by DeviceUtil, not taken from the caller.
        String udid = du.getDeviceUniqueId(context);
        SSOAuthManager sm = new SSOAuthManager(context);
        objRequst.setuId(userId);
        objRequst.setappId(appId);
        // appVer is fixed at "1.0.0", and tel, dIM and dMc go out as empty strings.
        objRequst.setappVer("1.0.0");
        objRequst.settel("");
        objRequst.setdId(udid);
        objRequst.setdIM("");
        objRequst.setdMc("");
        // The caller's activation status is passed unchanged.
        objRequst.setdAS(deviceActivitionStatus);
        // The token is read from SSOAuthManager at call time, so the request carries whatever is
        // stored locally at that moment.
        objRequst.settK(sm.getToken());
        HttpManager.post(context, objRequst, mdmResponseHandler);
    }
    
    /**
     * 
     * 描述: 向中心反馈命令执行结果<br>
     * 
     * @param operateCommandId
     *            命令Id
     * @param acorList
     *            命令执行结果
     * @param mdmResponseHandler
     *            自定义Http请求后续处理回调
     */
    public void feedbackOperateResult(String operateCommandId, List<MDMAppCommandOperateResult> acorList,
            BaseAsyncHttpResponseHandler<MDMCommandOperateFeedbackHttpResponse> mdmResponseHandler) {
        // Uses the same MDM server address as checkDeviceStatusLoginToMDM.
        boolean isMDMServerHttps = MDMIPPortConfig.getMdmServerIPPort().isMdmServerHttpsFlagBoolean();
        String mdmIp = MDMIPPortConfig.getMdmServerIPPort().getMdmServerIp();
        String mdmPort = MDMIPPortConfig.getMdmServerIPPort().getMdmServerPort();
        MDMCommandOperateResultFeedbackHttpRequest objRequst = new MDMCommandOperateResultFeedbackHttpRequest(context, isMDMServerHttps, mdmIp, mdmPort);
        DeviceUtil du = new DeviceUtil(context);
        // The device id comes from the same DeviceUtil call used for the MDM login request.
        objRequst.setdId(du.getDeviceUniqueId(context));
        objRequst.setcID(operateCommandId);
        // The result list is handed over unchanged, together with the command id it answers.
        objRequst.setcOR(acorList);
        HttpManager.post(context, objRequst, mdmResponseHandler);
    }
    
    /**
     * 
     * 描述: 获取本机号码<br>
     * 
     * @return 本机号码
     */
    public String getNativePhoneNumber() {
        String nativePhoneNumber = null;
        // getLine1Number needs a phone permission and can return null or an empty string when the
        // number is not available; the value is returned as is.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        nativePhoneNumber = telephonyManager.getLine1Number();
        return nativePhoneNumber;
    }
}
