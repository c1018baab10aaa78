/*
 * Runs single sign-on login. Each public entry point sets the static mode flags and records the
 * account in shared preferences. It then encrypts the account and password, or the locally stored
 * crypto password, with Encrypt.EncryptEmployeeNoAndPasword and passes the result to login, which
 * picks the plain or the global-array request by GLOBALARRAY_LOGIN. The response handler either
 * sends the account to SSOAuthDeviceManager when registration is needed, or saves the result,
 * reports success or returns to the calling app, and downloads EMM configuration. Device outcomes
 * return through the SSOAuthDeviceCallBack built in initAuthDeviceManager. The flags are static
 * and shared by all instances, so they must be set before login, because the handlers read them
 * later.
 */
package cn.com.talletia.android.securityauth.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.emm.config.EMMConfigManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthDeviceCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthTokenExpiringLoginCallBack;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;
import cn.com.talletia.android.widget.dialog.DialogManager;
import cn.com.talletia.crypto.encdec.Encrypt;

import java.text.SimpleDateFormat;

public class SSOAuthLoginManager extends SSOAuthManager{
	private static final String TAG = SSOAuthLoginManager.class.getSimpleName();
	/**
	 * Chooses globalArrayAuthLogin over authLogin in login and selects the fallback address branch
	 * in downloadEMMConfig. The globalAccess methods set it to true and the loginByUserAndPsw
	 * variants set it to false. loginByCryptoPassword leaves it unchanged, so it repeats the route
	 * of the last login.
	 */
	public static boolean GLOBALARRAY_LOGIN = false;
	public static boolean IS_TEST_ENVIRONMENT = false;
	/**
	 * Starts true in each process. The first global-access login of the process therefore rebuilds
	 * the regional list even when the stored isFirstLogin is already "1", and that login then
	 * clears the flag.
	 */
	private static boolean IS_UPDATE_SP = true;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Default last-update time passed to regional URL matching and to the domain-list request.
	 */
	private final String initGetDominConfigTime = "2016-01-19 17:29:28";
	/**
	 * Set to true only by localTokenExpiringLoginByCryptoPassword. The response handlers then save
	 * the token and report directly to the callback, skipping onAuthLoginSucess, its return-to-app
	 * step and the EMM download. The username/password entry points reset it.
	 */
	private static boolean APP_GET_TOKEN_EXPIRING_LOGIN = false;
	public static boolean IS_EXTERNAL_ADDRESS_LOGIN = false;
	/**
	 * Set by the multiple-org-ID entry points and not reset by any method here. Once it is true,
	 * loginByCryptoPassword sends the org ID stored under domainMonId/MON.
	 */
	public static boolean IS_MULTE_ORGID = false;
	private String accessCode;
	
	/**
	 * The single-context constructor leaves authLoginCallBack null, so a callback must be supplied
	 * before any path reports through it, as localTokenExpiringLoginByCryptoPassword does.
	 */
	public SSOAuthLoginManager(Context context) {
		super(context);
		initAuthDeviceManager(context, appId);
	}

	/**
	 * Login type codes sent with the request. The device-registration failure handler compares
	 * DEVICE_REG_RESULT_CODE with the result code it receives.
	 */
	public static final String LOGIN_TYPE_USERNAME_PSW = "0";
	public static final String LOGIN_TYPE_CRYPTO_PASSWORD = "1";
	public static final String DEVICE_REG_RESULT_CODE = "2";

	private SSOAppToAppData appToAppData;
	private SSOAuthLoginCallBack authLoginCallBack;
	private SSOAuthTokenExpiringLoginCallBack ssoTELCack;
	private SSOAuthDeviceManager authDeviceManager;
	private SSOAuthDeviceCallBack authDeviceCallBack;

    /**
     * 构造单点登录授权的管理器
     *
     * @param ctx   请求者上下文
     * @param appData   App和App之间传递的模型对象
     * @param appID  当前请求者应用的APP ID
     * @param callBack  回调方法
     * @param isShowDialog  标记是否显示等待框
     */
public SSOAuthLoginManager(Context ctx,  SSOAppToAppData appData, String appID, SSOAuthLoginCallBack callBack, boolean isShowDialog){
	 super(ctx,appID, isShowDialog);
	 this.appToAppData = appData;
	 this.authLoginCallBack = callBack;
	 // Runs after super, which has already set isShowDialogFlag, so the device manager gets the
	 // same dialog setting as this manager.
	 initAuthDeviceManager(ctx, appID);
	 sharedUtil.addOrModify("ssoAppID", "ssoAppID", appID);
 }
    /**
     * 构造单点登录授权的管理器（等待框默认显示）
     *
     * @param ctx   请求者上下文
     * @param appData   App和App之间传递的模型对象
     * @param appID  当前请求者应用的APP ID
     * @param callBack  回调方法
     */
 
	public SSOAuthLoginManager(Context ctx,  SSOAppToAppData appData, String appID, SSOAuthLoginCallBack callBack){
		// Delegates with isShowDialog set to true.
		this(ctx, appData, appID, callBack, true);
    }
	/**
	 * The anonymous callback reads authLoginCallBack each time an event fires. A callback assigned
	 * later, for example by localTokenExpiringLoginByCryptoPassword, still receives device
	 * results.
	 */
	private void initAuthDeviceManager(final Context ctx , String appID){
		authDeviceCallBack = new SSOAuthDeviceCallBack() {
			
			@Override
			public void onMOANotInstalled() {
				Log.w(TAG, "authDeviceCallBack onMOANotInstalled, call authLoginCallBack");
				authLoginCallBack.onMOANotInstalled();
				
			}
			
			@Override
			public void onHttpError(String rc, String rm) {
				Log.w(TAG, "authDeviceCallBack onHttpError, call authLoginCallBack");
				String strCode = rc;
				String strMsg = rm;
				// A null code or message from the device layer is replaced by the common error
				// resource strings before it is forwarded.
				if(strCode == null){
					strCode = resourceUtil.getResourceString("error_sso_common_code");
				}
				if(strMsg == null){
					strMsg = resourceUtil.getResourceString("error_sso_common_msg");
				}
				authLoginCallBack.onHttpError(strCode, strMsg);
			}

			@Override
			public void onDeviceRegSuccess(String userId) {
				Log.i(TAG, "authDeviceCallBack onDeviceRegSuccess, call authLoginCallBack  onLoginSuccess");
				// Successful device registration is reported as login success. No auth data is
				// saved and no EMM download runs on this path.
				authLoginCallBack.onLoginSuccess();
				
			}

			@Override
			public void onDeviceRegFail(final String userId, String rc, String rm, final SSOLoginHttpResponse loginHttpResponse) {
				Log.w(TAG, "authDeviceCallBack onDeviceRegFail ...");
				// On result code 2 a confirm/cancel dialog is shown. Confirm re-runs device
				// authorization with type "1" to add this device. Cancel opens the
				// device-unregister URL and finishes the Activity. The dialog needs an Activity,
				// so with any other context the result is reported as a login failure.
				if(DEVICE_REG_RESULT_CODE.equals(rc)){
					String strMessage = resourceUtil.getResourceString("warn_sso_auth_hint_add_device_or_unreg_device"); 
					String strTitle = resourceUtil.getResourceString("common_dialog_title_info");
					String strBtnConfirm = resourceUtil.getResourceString("login_add_new_device_text"); 
					String strBtnCancel = resourceUtil.getResourceString("login_unreg_current_device_text"); 
					if(ctx instanceof Activity){
						Activity act = (Activity) ctx;
						DialogManager.showConfirmCancelDialog(act, strTitle, null, strMessage, strBtnConfirm, strBtnCancel,
								3, 5, 
								new DialogManager.CommonOnClickListener() {
									@Override
									protected void onCancel(View v) {
										openBrowser(SSOAuthConfig.getDeviceUnregUrl());
									}
									@Override
									protected void onConfirm(View v) {
										addRegNewDevice(userId, loginHttpResponse);
									}
								});
						}else{
							authLoginCallBack.onLoginFail(rc, rm);
						}
				}else {
					Log.w(TAG, "authDeviceCallBack onDeviceRegFail, call authLoginCallBack onLoginFail");
					authLoginCallBack.onLoginFail(rc, rm);
				}
				
			}
		};
		authDeviceManager = new SSOAuthDeviceManager(ctx, appID, authDeviceCallBack, isShowDialogFlag);
	}
	/**
	 * Writes a static flag, so the setting affects every instance. It only changes the address
	 * branch in downloadEMMConfig.
	 */
	public  void setSSOAuthLoginTestEnvironment(boolean isTestEnvironment){
		IS_TEST_ENVIRONMENT = isTestEnvironment;
	}
	
	/**
	 * The stored address is used in downloadEMMConfig, through SecurityAuthUtils, only when
	 * isExternalLogin is true, the test environment is off and the login is not global-array.
	 */
	public  void setSSOAuthLoginAddress(String ssoMoaName, String ssoLoginIp, String ssoLoginPort, boolean ssoLoginHttpsFlag, boolean isExternalLogin){
		IS_EXTERNAL_ADDRESS_LOGIN = isExternalLogin;
		savaSSOAuthLoginAddressToSP(ssoMoaName, ssoLoginIp, ssoLoginPort, ssoLoginHttpsFlag);
	}
	
    /**
     * 基于用户名，密码的账号登录
     *
     * @param   account 用户名
     * @param   password  密码
     */
	
	public void loginByUserAndPsw(String account, String password){
		Log.i(TAG, "loginByUserAndPsw...");
		 String encryAccPsw = Encrypt.EncryptEmployeeNoAndPasword(account, password);
		 // The flags are reset so that a flag left by an earlier global-access or token-expiring
		 // login cannot redirect this login or its success handling.
		 APP_GET_TOKEN_EXPIRING_LOGIN = false;
		 GLOBALARRAY_LOGIN = false;
		 saveUserInfoToSP(account);
		 login(account, encryAccPsw, LOGIN_TYPE_USERNAME_PSW, "");
	}
	
	
	/*全球化多域需求操作区域，用户输入距离最近的可达域名和相关接入以进行登录认证 */
	
	/**
	 * 输入用户名、密码和多组织ID进行认证
	 */
	public void loginByUserAndPswAndMultleOrgId(Context ctx, String account, String password, String multipleOrgId)
	{
		Log.i(TAG, "loginByUserAndPswAndMultleOrgId...");
		// Replaces the context that later service calls, backToApp and openBrowser use.
		this.context = ctx;	 
		APP_GET_TOKEN_EXPIRING_LOGIN = false;
		GLOBALARRAY_LOGIN = false;
		IS_MULTE_ORGID = true;
		Log.i("MON","The MOA storing in domainMonId is " + multipleOrgId);
		saveUserInfoToSP(account);
		
		// loginByCryptoPassword reads this org ID back when IS_MULTE_ORGID is true.
		sharedUtil.addOrModify("domainMonId", "MON", multipleOrgId);
		
		String encryAccPsw = Encrypt.EncryptEmployeeNoAndPasword(account, password);
		login(account, encryAccPsw, LOGIN_TYPE_USERNAME_PSW, multipleOrgId);
	}
	
	/**
	 * Does not touch the flags. It depends on the caller having set GLOBALARRAY_LOGIN to true so
	 * that login routes to globalArrayAuthLogin.
	 */
	private void globalArrayLoginByUserAndPsw(String account, String password, String multipleOrgId)
	{
		Log.i(TAG, "globalArrayLoginByUserAndPsw...");
		String encryAccPsw = Encrypt.EncryptEmployeeNoAndPasword(account, password);
		login(account, encryAccPsw, LOGIN_TYPE_USERNAME_PSW, multipleOrgId);
	}
	
	
	/**
	 * Resolves the regional access URL for the access code, sends the login, and then requests the
	 * domain list using that URL and the default time. No org ID is sent.
	 */
	public void globalAccessLoginByUserAndPsw(Context ctx, String account, String password, String code){
		Log.i(TAG, "globalAccessLoginByUserAndPsw...");
		String result = "";
		String lastUpdateTimeString = initGetDominConfigTime;
		
 		this.context = ctx;
		this.accessCode = code;
		APP_GET_TOKEN_EXPIRING_LOGIN = false;
		GLOBALARRAY_LOGIN = true;
		saveUserInfoToSP(account);
		Log.i(TAG, "accessCode = " + code);
		String isFirstLogin ="0";
		// If the read throws, isFirstLogin stays "0" and the call is handled as a first login.
		try {
			isFirstLogin = sharedUtil.getString("domainAP", "isFirstLogin", "0");
		} catch (Exception e) {
			Log.i(TAG, "read domainAp Error...");
			e.printStackTrace();
		}
		Log.i(TAG, "isFirstLogin = " + isFirstLogin + " ; IS_UPDATE_SP = " + IS_UPDATE_SP);
		// Example: on a fresh install the read returns "0", so "1" is stored, the list is rebuilt
		// and matched. A second call in the same process reads "1" with IS_UPDATE_SP false, so
		// only the locally stored list is matched.
		if(isFirstLogin.equals("0") || IS_UPDATE_SP){
			IS_UPDATE_SP = false;
			sharedUtil.addOrModify("domainAP", "isFirstLogin", "1");
			initLocalRegionalList();
			result = matchCurrentRegionalAccessURL(code,lastUpdateTimeString);
		}else{
			result = getLocalMatchCurrentRegionalAccessURL(code);
		}
		
		globalArrayLoginByUserAndPsw(account, password, "");
		
		requestDomainList(code, result, lastUpdateTimeString);
		
	}
	
	/**
	 * Same flow as globalAccessLoginByUserAndPsw with three differences. It stores the org ID,
	 * sends the org ID with the login, and passes the stored lastUpdateTime to requestDomainList.
	 */
	public void globalAccessLoginByUserAndPswAultipleOrgId(Context ctx, String account, String password, String code, String multipleOrgId)
	{
		Log.i(TAG, "globalAccessLoginByUserAndPswAultipleOrgId...");
		String result = "";
		String lastUpdateTimeString = initGetDominConfigTime;
		
		this.context = ctx;
		this.accessCode = code;
		APP_GET_TOKEN_EXPIRING_LOGIN = false;
		GLOBALARRAY_LOGIN = true;
		Log.i(TAG, "accessCode = " + code);
		IS_MULTE_ORGID = true;
		saveUserInfoToSP(account);
		
		sharedUtil.addOrModify("domainMonId", "MON",multipleOrgId);
	
		String isFirstLogin ="0";
		try{
		 isFirstLogin = sharedUtil.getString("domainAP", "isFirstLogin", "0");
		}catch(Exception e){
			Log.i(TAG, "read domainAp Error,,");
			e.printStackTrace();
		}
		if(isFirstLogin.equals("0") || IS_UPDATE_SP){
			IS_UPDATE_SP = false;
			sharedUtil.addOrModify("domainAP", "isFirstLogin", "1");
			initLocalRegionalList();
			result = matchCurrentRegionalAccessURL(code,lastUpdateTimeString);
		}else{
			result = getLocalMatchCurrentRegionalAccessURL(code);
		}
		//读取自动更好的本地存储时间
		lastUpdateTimeString = sharedUtil.getString("domainAP", "lastUpdateTime", lastUpdateTimeString);
		globalArrayLoginByUserAndPsw(account, password, multipleOrgId);
		requestDomainList(code, result, lastUpdateTimeString);
	}
    /**
     * 基于本地授权数据的单点登录( 加密密码 ),本地没有授权数据时需要从moa获取授权数据.
     */
	public void loginByCryptoPassword(){
		String monId = "";
		SSOAuthResultData objLocalData = readAuthData();
		if(objLocalData == null){
			Log.w(TAG, "local SSOAuthResultData is null need loginByMOA...");
			SSOAuthCheckManager ssoACH = new SSOAuthCheckManager(context);
			ssoACH.needLoginByMOA();
		}else {
			Log.i(TAG, "authToken loginByCryptoPassword...");
			String eToken = Encrypt.EncryptEmployeeNoAndPasword(objLocalData.getUserId(), objLocalData.getCryptoPassword());
			// A failed read leaves monId empty, and an empty org ID is sent.
			if(IS_MULTE_ORGID)
			{
				try{
					monId = sharedUtil.getString("domainMonId", "MON", "");
				}catch(Exception e){
					Log.i(TAG, "loginByCryptoPwd error...");
				}
			}
			
			login(objLocalData.getUserId(), eToken, LOGIN_TYPE_CRYPTO_PASSWORD, monId);
		}
	}
	
	
	public void localTokenExpiringLoginByCryptoPassword(SSOAuthLoginCallBack ssoCallBack){
		// Must be set before the request so that the response handler takes the save-and-report
		// branch and calls ssoCallBack.
		APP_GET_TOKEN_EXPIRING_LOGIN = true;
		this.authLoginCallBack = ssoCallBack;
		loginByCryptoPassword();
	}
	
	/**
	 * When hasMOAInstalled is false, only onMOANotInstalled is reported. Exceptions raised while
	 * building or sending the request are printed and not passed to any callback.
	 */
	public void login(String account, String token ,String type, String multipleOrgId){
		if(hasMOAInstalled()){
			Log.i(TAG, "login SSOAuthLoginManager.GLOBALARRAY_LOGIN is " + GLOBALARRAY_LOGIN);
			try{
				if(GLOBALARRAY_LOGIN){
					globalArrayAuthLogin(account, token, type, multipleOrgId);
				}else{
					authLogin(account, token, type, multipleOrgId);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else {
			Log.w(TAG, "login onMOANotInstalled...");
			authLoginCallBack.onMOANotInstalled();
		}
	}

	/**
	 * Sends the request through SSOAppService.login with this manager's appId. The result arrives
	 * asynchronously in the handler below.
	 */
	private void authLogin(final String account, String token , String type, String multipleOrgId){
		SSOAppService ssoAppService =  new SSOAppService(context);
    	BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> loginResponseHandler = 
    			new BaseAsyncHttpResponseHandler<SSOLoginHttpResponse>(isShowDialogFlag){
			@Override
			public void onSuccessTrans(SSOLoginHttpResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);
				Log.i(TAG, "authLogin onSuccessTrans...");
				// The account is handed to device authorization with type "0" and the response.
				// The outcome comes back through authDeviceCallBack.
				if(responseModelVO.needReg()){
					Log.i(TAG, "authLogin onSuccessTrans,  needReg");
					authDeviceManager.authDevice(account, SSOAuthLoginManager.LOGIN_TYPE_USERNAME_PSW, responseModelVO);
				} else {
					if(!APP_GET_TOKEN_EXPIRING_LOGIN){
						onAuthLoginSucess(account, responseModelVO);
					}else {
						// On a token-expiring relogin, success depends only on whether the token
						// was saved. If the save fails, it is reported as a login failure with
						// fixed text.
						boolean result = saveSSOAuthResultData(account, responseModelVO);
						if(result){
							authLoginCallBack.onLoginSuccess();
						}else{
							authLoginCallBack.onLoginFail("token expiring relogin,", " save token fail.");
						}
						
					}
				}
			}
			@Override
			public void onFailureTrans(SSOLoginHttpResponse responseModelVO) {
				super.onFailureTrans(responseModelVO);
				Log.w(TAG, "authLogin onFailureTrans...");
				// A null response is reported with the common error resource strings.
				if(responseModelVO == null){
					Log.w(TAG, "SSOLoginHttpResponse is null");
					String strCode = resourceUtil.getResourceString("error_sso_common_code");
					String strMsg = resourceUtil.getResourceString("error_sso_common_msg");
					authLoginCallBack.onLoginFail(strCode, strMsg);
				}else {
					authLoginCallBack.onLoginFail(responseModelVO.getRC(), responseModelVO.getRM());
				}
				
			}
			@Override
			public void onPopUpHttpErrorDialogPre(String title, String rc, String rm) {
				Log.w(TAG, "authLogin onHttpError...");
				authLoginCallBack.onHttpError(rc, rm);
			}
		};
		ssoAppService.login(token, appId, type,loginResponseHandler,multipleOrgId);
	}
	
	/**
	 * Same response handling as authLogin, but the request goes through globalArrayLogin, whose
	 * parameters put the org ID before the handler.
	 */
	private void globalArrayAuthLogin(final String account, String token , String type, String multipleOrgId){
		SSOAppService ssoAppService =  new SSOAppService(context);
		BaseAsyncHttpResponseHandler<SSOLoginHttpResponse> loginResponseHandler = 
    			new BaseAsyncHttpResponseHandler<SSOLoginHttpResponse>(isShowDialogFlag){
			@Override
			public void onSuccessTrans(SSOLoginHttpResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);
				Log.i(TAG, "globalArrayAuthLogin onSuccessTrans...");
				if(responseModelVO.needReg()){
					Log.i(TAG, "globalArrayAuthLogin onSuccessTrans,  needReg");
					authDeviceManager.authDevice(account, SSOAuthLoginManager.LOGIN_TYPE_USERNAME_PSW, responseModelVO);
				} else {
					if(!APP_GET_TOKEN_EXPIRING_LOGIN){
						onAuthLoginSucess(account, responseModelVO);
					}else {
						Log.i(TAG, "globalArrayAuthLogin onSuccessTrans,");
						boolean result = saveSSOAuthResultData(account, responseModelVO);
						Log.i(TAG, "token expiring relogin succ save token result = " + result);
						if(result){
							authLoginCallBack.onLoginSuccess();
						}else{
							authLoginCallBack.onLoginFail("token expiring relogin,", " save token fail.");
						}
						
					}
				}
			}
			@Override
			public void onFailureTrans(SSOLoginHttpResponse responseModelVO) {
				super.onFailureTrans(responseModelVO);
				Log.w(TAG, "globalArrayAuthLogin onFailureTrans...");
				if(responseModelVO == null){
					Log.w(TAG, "SSOLoginHttpResponse is null");
					String strCode = resourceUtil.getResourceString("error_sso_common_code");
					String strMsg = resourceUtil.getResourceString("error_sso_common_msg");
					authLoginCallBack.onLoginFail(strCode, strMsg);
				}else {
					authLoginCallBack.onLoginFail(responseModelVO.getRC(), responseModelVO.getRM());
				}
				
			}
			@Override
			public void onPopUpHttpErrorDialogPre(String title, String rc, String rm) {
				Log.w(TAG, "globalArrayAuthLogin onHttpError...");
				authLoginCallBack.onHttpError(rc, rm);
			}
		};
		ssoAppService.globalArrayLogin(token, appId, type,multipleOrgId,loginResponseHandler);
	}
	
	
	/**
	 * After saving the result, success is reported in one of two ways. Without appToAppData,
	 * onLoginSuccess is called. With it, onLoginSuccess is called only when this package is the
	 * configured MOA package and the source equals the target; otherwise backToApp runs. The EMM
	 * download follows in every case, even after backToApp has finished the Activity.
	 */
	protected void onAuthLoginSucess(String account,SSOLoginHttpResponse responseModelVO){
		saveSSOAuthResultData(account, responseModelVO);
		if(appToAppData != null){
			Log.i(TAG, "authLogin onSuccessTrans,  backToApp");
			String moaPackageName = SSOAuthConfig.getMoaPackageName();
			if(context.getPackageName().equals(moaPackageName)&& appToAppData.getSrcPackageName().equals(appToAppData.getTargetPackageName())){
				Log.i(TAG, "authLogin onSuccessTrans,  back to moaself...");
				authLoginCallBack.onLoginSuccess();
			}else{
				Log.i(TAG, "authLogin onSuccessTrans,  back to thirdparty app...");
				backToApp();
			}
		} else {
			Log.i(TAG, "the forward appToAppData is null, authLogin onSuccessTrans,  call authLoginCallBack onLoginSuccess");
			authLoginCallBack.onLoginSuccess();
		}
		downloadEMMConfig();
	}
	
	/**
	 * Chooses the EMM server address. With no global-array login, test off and external on, the
	 * address comes from SecurityAuthUtils. With no global-array login, test on and external off,
	 * it comes from SSOAuthConfig for the current inner-net state. Every other combination,
	 * including test and external both on, uses the stored current domain. Errors are only logged,
	 * because success has already been reported.
	 */
	protected void downloadEMMConfig(){
		Context ctx = context;
		try {
			boolean serverHttpsFlag;
			String authServerIp;
			String authServerPort;
			if(!GLOBALARRAY_LOGIN && !IS_TEST_ENVIRONMENT && IS_EXTERNAL_ADDRESS_LOGIN){
				Log.i(TAG, "downloadEMMConfig external_login address ...");
				SecurityAuthUtils sa = new SecurityAuthUtils(ctx);
				authServerIp = sa.getSSOAuthLoginIp();
				authServerPort = sa.getSSOAuthLoginPort();
				serverHttpsFlag = sa.getSSOAuthLoginProtocolFlag();
			}else if(!GLOBALARRAY_LOGIN && IS_TEST_ENVIRONMENT && !IS_EXTERNAL_ADDRESS_LOGIN){
				Log.i(TAG, "downloadEMMConfig configxml_login address ...");
				serverHttpsFlag = SSOAuthConfig.getAuthServerHttpsFlag();
				authServerIp = SSOAuthConfig.getAuthServerIPPort().getIp(SSOAuthConfig.isInnerNet());
				authServerPort = SSOAuthConfig.getAuthServerIPPort().getPort(SSOAuthConfig.isInnerNet());
			}else{
				Log.i(TAG, "downloadEMMConfig globalarray_login address ...");
				// over HTTPS on port 443 of the current domain, as the global-array login itself
				serverHttpsFlag = true;
				authServerIp = SharedPreferencesUtil.getInstance(context).getString("currentDomainSPSI", "currentDomainSI", "mdm.example");
				authServerPort = "443";
			}
			EMMConfigManager emmConfigManager = new EMMConfigManager(ctx);
			emmConfigManager.downloadConfig(getToken(), serverHttpsFlag, authServerIp, authServerPort);
		} catch (Exception e) {
			Log.w(TAG, "downloadEMMConfig error",e);
		}
		
	}
	
	/**
	 * Device authorization is run again with type "1" after the user confirms adding the new
	 * device.
	 */
	private void addRegNewDevice(String acc, SSOLoginHttpResponse loginHttpResponse){
		authDeviceManager.authDevice(acc, SSOAuthLoginManager.LOGIN_TYPE_CRYPTO_PASSWORD, loginHttpResponse);
	}
	
	/**
	 * Relaunches the app that started the login. The new SSOAppToAppData names this package as the
	 * source and the caller's source package as the target. If no launch intent exists, success is
	 * reported instead. After launching, the Activity is finished if the context is one.
	 */
	private void backToApp(){
		if(appToAppData != null){
			SSOAppToAppData objSSOAppToAppData = new SSOAppToAppData();
			objSSOAppToAppData.setAction("checkVersion");
			objSSOAppToAppData.setSrcPackageName(context.getPackageName());
			objSSOAppToAppData.setTargetPackageName(appToAppData.getSrcPackageName());
			objSSOAppToAppData.setMethodString("backToApp");
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(objSSOAppToAppData.getTargetPackageName());
			if(launchIntent == null){
				Log.w(TAG, "launchIntent is null, call authLoginCallBack onLoginSuccess");
				authLoginCallBack.onLoginSuccess();
				return;
			}
			launchIntent.putExtra("appToAppData", objSSOAppToAppData);
			context.startActivity(launchIntent);
			if(context instanceof Activity){
				((Activity)context).finish();
			}
		}
		
	}
	
	/**
	 * The account is stored as a key with an empty value, so each distinct account adds its own
	 * key.
	 */
	private void saveUserInfoToSP(String account){
		sharedUtil.addOrModify("userInfoSP", account, "");
	}
	
	/**
	 * The HTTPS flag is stored as the string "true" or "false".
	 */
	private void savaSSOAuthLoginAddressToSP(String moaPackageName, String ip, String port, boolean httpsFlag){
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginMoaPN", moaPackageName);
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginIp", ip);
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginPort", port);
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoLoginisHttpsProtocol", String.valueOf(httpsFlag));
	}
	
	/**
	 * A null URL is only logged. Otherwise the URL opens in a view intent and the Activity, if the
	 * context is one, is finished without any login callback.
	 */
	private void openBrowser(String url){
    	if(url == null){
    		Log.w(TAG, "url is null !");
    	}else{
    		Uri uri = Uri.parse(url); 
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
        	context.startActivity(intent); 
        	if(context instanceof Activity){
        		((Activity)context).finish();
        	}
    	}
    }
	
	

}
