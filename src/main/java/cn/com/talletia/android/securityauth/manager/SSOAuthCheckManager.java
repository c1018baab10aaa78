/*
 * Runs the single sign-on check for a host app and, when no usable token exists, hands login over
 * to the MOA app. check() reads stored auth data on a background task. A fresh token is then
 * validated with the server through SSOAppService, while an expiring one triggers an automatic
 * crypto-password login through SSOAuthLoginManager. Every failure path ends in needLoginByMOA(),
 * which builds an SSOAppToAppData and reaches MOA by explicit activity start or, failing that, by
 * broadcast. Outcomes go to the SSOAuthCheckCallBack given at construction, and a first-run flag
 * and the app version are kept in shared preferences.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.http.SSOTokenHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthTokenExpiringLoginCallBack;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

/**
 * <p>Title: SSOAuthCheckManager.java</p>
 * <p>Description: SSO验证客户端入口类:SSO验证服务触发,验证本地各app的token是否已过期, 如果过期自动登录, 如果登录失败应打开MOA登录</p>
 * <p>使用说明:
 * 					1.构造SSOAuthCheckCallBack回调函数
 * 					2.创建SSOAuthCheckManager对象,传游app的ApplicationContext
					3.调用check()函数</P>
 * 
 *
 */
public class SSOAuthCheckManager extends SSOAuthManager {
	
	private static final String TAG = SSOAuthCheckManager.class.getSimpleName();
	

	/**
	 * Appended to the MOA package name to form the implicit action used by startActByIntent.
	 */
	private static final String APP_TO_MOA_INTENT_ACTION_SUFFIX = ".sso";	
	/**
	 * Action of the broadcast used when MOA cannot be reached by starting an activity directly.
	 */
	private static final String APP_TO_MOA_BROADCAST_ACTION = "cn.com.talletia.emm.sso.receivers.applogin";

	
	/**
	 * Sequre Single Sign On Authentication回调函数
	 */
	private SSOAuthCheckCallBack authCheckCallBack;
	
	/**
	 * Translates outcomes of the automatic login into outcomes of the check, so success counts as
	 * an authenticated check and login failure sends the user to MOA.
	 */
	private SSOAuthLoginCallBack authAutoLoginCallBack;
	
	/**
	 * Built once per check-capable instance in initAuthAutoLoginManager, and reused by authToken
	 * and AuthDataCheckTask for the crypto-password relogin.
	 */
	private SSOAuthLoginManager authAutoLoginManager;

	private String localToken = null;
	//判断app是否第一次运行标志值key
	private static final String IS_APP_FIRST_RUN_KEY = "sso_app_first_run_flag";
	
	/**
	 * Holds the callback of the most recent getTokenFromDisk or
	 * localTokenExpiringLoginByCryptoPassword call; each call overwrites it.
	 */
	private SSOAuthTokenExpiringLoginCallBack ssoATELC;
	
	/**
	 * Sets up neither the check callback nor the auto-login manager, so check() and authToken,
	 * which use both, need one of the fuller constructors.
	 */
	public SSOAuthCheckManager(Context context) {
		super(context);
	}
	/**
	 * 构造函数 
	 * 
	 * @param context - Acitivity的applicationContext
	 * @param appId - 需要验证的appID
	 * @param authCheckCallBack - SSO登陆回调函数
	 * @param isShowDialogFlag - 在执行HttpTask时是否打开进度框
	 */
	public SSOAuthCheckManager(Context context, String appId, SSOAuthCheckCallBack authCheckCallBack, boolean isShowDialogFlag) {
		// context, appId, isShowDialogFlag and sharedUtil are inherited fields; the call to super
		// comes first so that they are set before initAuthAutoLoginManager reads them.
		super(context, appId, isShowDialogFlag);
		this.authCheckCallBack = authCheckCallBack;
		this.context = context;
		
		initAuthAutoLoginManager(context, appId);
		
		// Persists the app id in the "ssoAppID" preference file under the same key, so other code
		// can read it without this instance.
		sharedUtil.addOrModify("ssoAppID", "ssoAppID", appId);
	}
	
	/**
	 * 构造函数 
	 * 
	 * @param context - Acitivity的applicationContext
	 * @param appId - 需要验证的appID
	 * @param authCheckCallBack - SSO登陆回调函数
	 */
	public SSOAuthCheckManager(Context context, String appId, SSOAuthCheckCallBack authCheckCallBack) {
		// Delegates with the progress dialog turned on for the HTTP tasks.
		this(context, appId, authCheckCallBack, true);

		this.context = context;
	}
	
	/**
	 * 初始化authAutoLoginManager
	 */
	private void initAuthAutoLoginManager(Context context, String appId){

		// The four outcomes are mapped one to one: MOA missing and HTTP errors pass straight to
		// the check callback, success runs onAuthSuccess, and a login failure opens MOA login.
		authAutoLoginCallBack = new SSOAuthLoginCallBack() {
			
			@Override
			public void onMOANotInstalled() {
				Log.w(TAG, "authAutoLoginCallBack onMOANotInstalled to call authCheckCallBack");
				authCheckCallBack.onMOANotInstalled();
			}
			
			@Override
			public void onHttpError(String strCode, String strMsg) {
				Log.w(TAG, "authAutoLoginCallBack onHttpError to call authCheckCallBack");
				authCheckCallBack.onHttpError(strCode, strMsg);
			}
			
			@Override
			public void onLoginSuccess() {
				Log.i(TAG, "authAutoLoginCallBack onLoginSuccess to call authCheckCallBack onAuthSuccess");
				onAuthSuccess();
			}
			
			@Override
			public void onLoginFail(String strCode, String strMsg) {
				Log.w(TAG, "authAutoLoginCallBack onLoginFail to call needLoginByMOA");
				needLoginByMOA();
			}
		};
		// The second argument is passed as null; the manager gets the same app id and dialog
		// setting as this instance.
		authAutoLoginManager = new SSOAuthLoginManager(context, null, appId, 
				authAutoLoginCallBack, isShowDialogFlag);
		
	}

	/**
	 * SSO验证开始函数
	 */
	public void check() {
		// Without MOA there is nothing to log in against, so the check stops and the host is told
		// to close.
		if (hasMOAInstalled()) {
			checkAuthData();
		} else {
			onMOANotInstalled();
		}
	}
	// 获取本地token, 过期时先重新登录
	public String getTokenObject(Context mContext){
		// One-element array so the anonymous callback can store the token in a local the method
		// can still read after the callback has returned.
		final Object[] objs=new Object[1];
		 SSOAuthTokenExpiringLoginCallBack temp=new SSOAuthTokenExpiringLoginCallBack(){

			@Override
			public void loginByCryptoPasswordSuccess(String loginSuccessToken) {
				objs[0]=loginSuccessToken;
				
			}

			@Override
			public void loginByCryptoPasswordSuccessButTokenIsNull(
					String loginSuccessToken) {
				Log.e(TAG, "jdoe loginByCryptoPasswordSuccessButTokenIsNull");
				
			}

			@Override
			public void loginByCryptoPasswordOnHttpError(String strCode,
					String strMsg) {
				Log.e(TAG, "jdoe loginByCryptoPasswordOnHttpError.strCode = " + strCode + ",strMsg = " + strMsg);
				
			}

			@Override
			public void loginByCryptoPasswordOnMOANotInstalled() {
				Log.e(TAG, "jdoe loginByCryptoPasswordOnMOANotInstalled");
				
			}

			@Override
			public void loginByCryptoPasswordOnLoginFail(String strCode,
					String strMsg) {
				Log.e(TAG, "jdoe loginByCryptoPasswordOnLoginFail.strCode = " + strCode + ",strMsg = " + strMsg);
				
				
			}
		};
		// Only the not-expiring branch of getTokenFromDisk calls back before returning; the other
		// branches report later or not at all.
		getTokenFromDisk(mContext, temp);
		// objs[0] is set only if loginByCryptoPasswordSuccess runs before getTokenFromDisk
		// returns; otherwise the result is null.
		return (String) objs[0];
	}
	private void getTokenFromDisk(final Context mContext,final SSOAuthTokenExpiringLoginCallBack ssoATELC){
		
		// Stored in the field so the relogin callbacks below can reach the caller.
		this.ssoATELC = ssoATELC;
		
		
		SSOAuthDataFileManager ssoAuthDataFileManager = new SSOAuthDataFileManager(mContext);
		// Read synchronously on the calling thread, unlike check(), which reads on an AsyncTask.
		final SSOAuthResultData ssoAuthResultData = ssoAuthDataFileManager.readAuthDataFromFile();
		if(ssoAuthResultData!=null)
		{
			// A token that is not expiring is returned right away through the callback without any
			// server round trip.
			if(!ssoAuthResultData.isExpiring())
			{
				Log.i(TAG, "token is not Expiring");
				this.ssoATELC.loginByCryptoPasswordSuccess(ssoAuthResultData.getToken());
				
			}else
			{
				Log.i(TAG, "token expiring...relogin...start");
				// A separate login manager built from the context alone, not the shared
				// authAutoLoginManager, so this path works even when the one-argument constructor
				// was used.
				SSOAuthLoginManager authAutoLoginManager = new SSOAuthLoginManager(mContext);
				authAutoLoginManager.localTokenExpiringLoginByCryptoPassword(new SSOAuthLoginCallBack()
				{

					@Override
					public void onHttpError(String strCode, String strMsg) {
						Log.e(TAG, "getToken login by crypto onHttpError.strCode = " + strCode + " strMsg = " + strMsg);
						needLoginByMOA();
						
					}

					@Override
					public void onMOANotInstalled() {
						Log.e(TAG, "login by crypto MOA not installed...");
						if (authCheckCallBack != null) {
							authCheckCallBack.onMOANotInstalled();
						}
						// Both the check callback, when one exists, and the caller's callback
						// learn that MOA is missing; HTTP errors and login failures above only
						// open MOA login and do not reach ssoATELC.
						ssoATELC.loginByCryptoPasswordOnMOANotInstalled();
						
					}

					@Override
					public void onLoginSuccess() {
						Log.i(TAG, "get token.token expiring relogin succ...");
						
						// onLoginSuccess carries no token, so the new token is read back from the
						// auth data file.
						SSOAuthDataFileManager ssoAuthDataFileManager = new SSOAuthDataFileManager(mContext);
						final SSOAuthResultData ssoARdData = ssoAuthDataFileManager.readAuthDataFromFile();
						if(ssoARdData!=null)
						{
							ssoATELC.loginByCryptoPasswordSuccess(ssoARdData.getToken());
							
						}else
						{
							Log.e(TAG, "get token.token expiring relogin succ, but token is null...");
							needLoginByMOA();
							
						}
						
						
					}

					@Override
					public void onLoginFail(String strCode,
							String strMsg) {
						Log.e(TAG, "login by crypto onLoginFail.strCode = " + strCode + "strMsg = " + strMsg);
						needLoginByMOA();
					}
				});
			}
		}else
		{
			// No stored auth data at all means there is no token to renew, so the user must log in
			// through MOA.
			needLoginByMOA();	
		}
		
	}
	
/**
 * 
 * 
 * <p>Title: localTokenExpiringLoginByCryptoPassword</p>
 * <p>Description: 本地token过期, 重新登录, 获取新的有效的token, 如果登录失败, 跳转到MOA登录界面</p>
 */
	public void localTokenExpiringLoginByCryptoPassword(final Context mContext,
			final SSOAuthTokenExpiringLoginCallBack ssoATELC) {
		// Public variant of the relogin used in getTokenFromDisk that always relogs, whatever the
		// stored token's state, and reports every outcome to ssoATELC.
		this.ssoATELC = ssoATELC;
		
		SSOAuthLoginManager authAutoLoginManager = new SSOAuthLoginManager(mContext);
		authAutoLoginManager.localTokenExpiringLoginByCryptoPassword(new SSOAuthLoginCallBack()
		{

			@Override
			public void onHttpError(String strCode, String strMsg) {
				Log.e(TAG, "jdoe getToken login by crypto onHttpError.strCode = " + strCode + " strMsg = " + strMsg);
				// Each outcome is also written to a local file through SecurityAuthUtils in
				// addition to the log.
				SecurityAuthUtils.writeFileToDisk("jdoe SSOAuthCheckManager getToken login by crypto onHttpError.strCode = " + strCode + " strMsg = " + strMsg);
				ssoATELC.loginByCryptoPasswordOnHttpError(strCode, strMsg);
				needLoginByMOA();
				
			}

			@Override
			public void onMOANotInstalled() {
				Log.e(TAG, "jdoe login by crypto MOA not installed...");
				SecurityAuthUtils.writeFileToDisk("jdoe SSOAuthCheckManager login by crypto MOA not installed...");
				ssoATELC.loginByCryptoPasswordOnMOANotInstalled();
				
			}

			@Override
			public void onLoginSuccess() {
				Log.i(TAG, "jdoe get token.token expiring relogin succ...");
				SecurityAuthUtils.writeFileToDisk("jdoe SSOAuthCheckManager get token.token expiring relogin succ...");
				// The token is taken from the auth data file because onLoginSuccess does not pass
				// it.
				SSOAuthDataFileManager ssoAuthDataFileManager = new SSOAuthDataFileManager(mContext);
				final SSOAuthResultData ssoARdData = ssoAuthDataFileManager.readAuthDataFromFile();
				if(ssoARdData!=null)
				{
					ssoATELC.loginByCryptoPasswordSuccess(ssoARdData.getToken());
					
				}else
				{
					Log.e(TAG, "jdoe get token.token expiring relogin succ, but token is null...");
					SecurityAuthUtils.writeFileToDisk("jdoe SSOAuthCheckManager get token.token expiring relogin succ, but token is null...");
					// The caller is told about the missing token first, then the user is sent to
					// MOA login.
					ssoATELC.loginByCryptoPasswordSuccessButTokenIsNull(null);
					needLoginByMOA();
					
				}
				
				
			}

			@Override
			public void onLoginFail(String strCode,
					String strMsg) {
				Log.e(TAG, "jdoe login by crypto onLoginFail.strCode = " + strCode + "strMsg = " + strMsg);
				SecurityAuthUtils.writeFileToDisk("jdoe SSOAuthCheckManager login by crypto onLoginFail.strCode = " + strCode + "strMsg = " + strMsg);
				ssoATELC.loginByCryptoPasswordOnLoginFail(strCode, strMsg);
				needLoginByMOA();
			}
		});
	}


	/**
	 * 当手机未安装MOA应用处理方法, 包含：
	 * 1.回调函数	  - onMOANotInstalled()
	 * 2.关闭自身应用 - finishApp()
	 */
	protected void onMOANotInstalled() {
		// The callback is notified before finishApp, which itself only raises onAppClosePre on the
		// same callback.
		authCheckCallBack.onMOANotInstalled();
		finishApp();
	}
	
	/**
	 * 查看本地是否存在token或上一次与EMM交互token是否过期
	 * 如果无token，执行needLoginByMOA()方法
	 * 如果token过期，尝试自动登录
	 * 如果token存在和有效，执行authToken()方法
	 */
	protected void checkAuthData() {

		Log.i(TAG, "authToken start sso check()....");
		// AuthDataCheckTask reads the auth data off the main thread and then decides in
		// onPostExecute between authToken, relogin and MOA login.
		AuthDataCheckTask asynTask = new AuthDataCheckTask();
		asynTask.execute("");

	}
	
	/**
	 * token验证处理
	 * 执行SSOAppService的token()方法
	 */
	@SuppressWarnings("rawtypes")
	private void authToken(SSOAuthResultData result) {
		// Asks the server whether the stored token is valid for this appId; the handler routes
		// each server answer to the check callback.
		SSOAppService ssoAppService = new SSOAppService(context);
		BaseAsyncHttpResponseHandler<SSOTokenHttpResponse> responseHandler = new BaseAsyncHttpResponseHandler<SSOTokenHttpResponse>(isShowDialogFlag) {
	
				@Override
				public void onSuccessTrans(SSOTokenHttpResponse responseModelVO) {
					super.onSuccessTrans(responseModelVO);
					
					Log.i(TAG, "authToken onAuthSuccess...");
					onAuthSuccess();
				}
				
				@Override
				public void onFailureTrans(SSOTokenHttpResponse responseModelVO) {
					super.onFailureTrans(responseModelVO);
					
					// A null response body is only logged, so no callback fires in that case.
					if(responseModelVO == null){
						Log.w(TAG, "authToken SSOTokenHttpResponse is null");
					}else{

						// The host is told validation failed before the automatic relogin starts,
						// so it may receive onAuthFailureTrans followed by onAuthSuccess.
						authCheckCallBack.onAuthFailureTrans();

						//当token的应用查询错误时，尝试自动登录
						Log.i(TAG, "authToken error, auto login By CryptoPassword ...");
						// Uses the shared authAutoLoginManager, so this path needs the fuller
						// constructors.
						authAutoLoginManager.localTokenExpiringLoginByCryptoPassword(new SSOAuthLoginCallBack() {
							@Override
							public void onHttpError(String strCode, String strMsg) {
								Log.e(TAG, "login by crypto onHttpError.strCode = " + strCode + " strMsg = " + strMsg);
								needLoginByMOA();
							}
							
							@Override
							public void onMOANotInstalled() {
								Log.e(TAG, "login by crypto MOA not installed...");
								authCheckCallBack.onMOANotInstalled();
							}
							
							@Override
							public void onLoginSuccess() {
								Log.i(TAG, "login by crypto Success...");
								onAuthSuccess();
							}
							
							@Override
							public void onLoginFail(String strCode, String strMsg) {
								Log.e(TAG, "login by crypto onLoginFail.strCode = " + strCode + "strMsg = " + strMsg);
								needLoginByMOA();
							}
						});	
					}
				}
				
				@Override
				public void onFailure(Throwable th, String content) {
					super.onFailure(th, content);
					
					Log.d(TAG, "authToken has http error...");
					// Transport-level failures pass only the response content to the host; no
					// relogin is attempted.
					authCheckCallBack.onFailure(content);
					
				}
				
				@Override
				public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
					Log.d(TAG, "authToken onHttpError ...");
					// Overridden without calling super; the code and message go to the host
					// callback instead.
					authCheckCallBack.onHttpError(strCode, strMsg);
				}   
			};
			
		// userId and token come from the stored auth data, while the app id is this instance's
		// own.
		ssoAppService.token(result.getUserId(), result.getToken(), appId, responseHandler);
	}
	
	/**
	 * AppCenter网页应用token验证处理
	 * 执行SSOAppService的token()方法，结果只记录日志
	 */
	@SuppressWarnings("rawtypes")
	public void authAppCenterWebAppToken(SSOAuthResultData result, String appcenterAppId) {
		// Validates the stored token against another app id; every result is only logged and no
		// callback or relogin follows.
		SSOAppService ssoAppService = new SSOAppService(context);
		BaseAsyncHttpResponseHandler<SSOTokenHttpResponse> responseHandler = new BaseAsyncHttpResponseHandler<SSOTokenHttpResponse>(isShowDialogFlag) {
	
				@Override
				public void onSuccessTrans(SSOTokenHttpResponse responseModelVO) {
					super.onSuccessTrans(responseModelVO);
					
					Log.i(TAG, "authAppCenterWebAppToken onAuthSuccess...");
					
				}
				
				@Override
				public void onFailureTrans(SSOTokenHttpResponse responseModelVO) {
					super.onFailureTrans(responseModelVO);
					
					Log.i(TAG, "authAppCenterWebAppToken error onFailureTrans ...");
					
				}
				
				@Override
				public void onFailure(Throwable th, String content) {
					super.onFailure(th, content);
					
					Log.d(TAG, "authAppCenterWebAppToken has http error...");
					
				}
				
				@Override
				public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
					Log.d(TAG, "authAppCenterWebAppToken onHttpError ...");
				}   
			};
			
		// Same service call as authToken, but with the app id passed in place of this instance's
		// appId.
		ssoAppService.token(result.getUserId(), result.getToken(), appcenterAppId, responseHandler);
	}
	
	/**
	 * 验证成功处理方法, 包含：
	 * 1.设置app已运行标志并保存app版本
	 * 2.调用回调函数	  - onAuthSuccess()
	 */
	protected void onAuthSuccess() {
		
		// Marks the app as run and saves its version before the host hears of success.
		setAppHasRun();
		
		//判断是否使用手势密码
		if (ifUseGestureLock()) {
			authCheckCallBack.onAuthSuccess();
		}else{
			authCheckCallBack.onAuthSuccess();
		}
	}
	
	/**
	 * 需要登陆MOA处理方法, 包含：
	 * 1.调用MOA登陆方法 - appToMOALogin()
	 */
	public void needLoginByMOA() {
		// Runs appToMOALogin, which starts MOA login on an AsyncTask and then asks the host to
		// close.
		appToMOALogin();
	}
	
	/**
	 * 关闭自身应用处理方法
	 */
	private void finishApp() {
		// Only notifies the host through onAppClosePre; closing the app is left to the callback.
		if(authCheckCallBack != null){
			authCheckCallBack.onAppClosePre();
		}
	}

	/**
	 * 根据sharedpreference来判断app是否第一次运行
	 * @return
	 */
	private boolean isAppFirstRun(){
		// A missing key defaults to 0, so the app counts as on its first run until setAppHasRun
		// stores 1.
		int iAppFirstRun = SharedPreferencesUtil.getInstance(context).getInt(SSOAuthConfig.getSsoShareFileName(), IS_APP_FIRST_RUN_KEY, 0);
		return iAppFirstRun == 0;
	}
	
	/**
	 * 设置app第一次运行标志值
	 */
	private void setAppHasRun(){
		// Stored in the shared SSO preference file named by SSOAuthConfig, not in the host app's
		// own file.
		SharedPreferencesUtil.getInstance(context).addOrModifyInt(SSOAuthConfig.getSsoShareFileName(), IS_APP_FIRST_RUN_KEY, 1);
		
		//保存app版本
		saveAppVersionToCache();
	}
	
	/**
	 * 保存app版本至本地缓存
	 */
	public void saveAppVersionToCache(){
		SecurityAuthUtils sau = new SecurityAuthUtils(context);
		String currentAppVersion = sau.getAppVersion();
		
		// Kept under "oldAppVersion" so a later run can compare it with the installed version
		// through compareAppVersion.
		SharedPreferencesUtil.getInstance(context).addOrModify("oldAppVersion", currentAppVersion);
	}
	
	/**
	 * 获取本地app版本缓存
	 * @return
	 */
	public String getAppVersionFromCache(){
		// Returns an empty string when nothing is cached or reading fails.
		String _tempCacheVer = "";
		try{
			String cacheVersion = SharedPreferencesUtil.getInstance(context).getString("oldAppVersion", "");
			if(!cacheVersion.equals("")){
				_tempCacheVer = cacheVersion;
			}
		}catch(Exception e){
			Log.i(TAG, "getVersionFromCache error...");
		}
		return _tempCacheVer;
	}
	
	/**
	 * 保存的app版本与当前app版本比较
	 * @param cacheVer
	 * @param currentVer
	 * @return 当前app版本大于保存的app版本，返回true
	 */
	public boolean compareAppVersion(String cacheVer, String currentVer){
		
		Log.d(TAG, "cacheVer: " + cacheVer + ", currentVer: " + currentVer);
		boolean _tempCurrentVerIsLargeCacheVer = false;
		try {
			// split takes a regex, so the dot is escaped; each part is then weighted by
			// computeVersionNum.
			String[] arrayLocalVer = cacheVer.split("\\."); 
			String[] arrayCurrVer = currentVer.split("\\."); 
			
			// Comparing weighted sums keeps versions with different part counts comparable:
			// "1.0.0" gives 1000000 and "2.0" gives 2000000, so 2.0 counts as newer.
			int iCacheVerNum = computeVersionNum(arrayLocalVer);
			int iCurrentVerNum = computeVersionNum(arrayCurrVer);
			
			Log.d(TAG, "iLocalVerNum: " + iCacheVerNum + ", iCurrentVerNum: " + iCurrentVerNum);
			
			// Equal versions give false, the same as an older current version.
			if (iCurrentVerNum > iCacheVerNum) {
				_tempCurrentVerIsLargeCacheVer = true;
			} else {
				_tempCurrentVerIsLargeCacheVer = false;
			}
			
		} catch (NumberFormatException e) {
			// A non-numeric part such as "1.0b" throws here and the method returns false; a null
			// argument likewise ends in the generic catch with false.
			Log.w(TAG, "check new version NumberFormatException", e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.w(TAG, "check new version error", e);
			e.printStackTrace();
		}
		return _tempCurrentVerIsLargeCacheVer;
	}
	
	/**
	 * 计算app版本号
	 * @param strVersionArray
	 * @return
	 */
	protected int computeVersionNum(String[] strVersionArray){
		// Sums each of the first three parts times 100 to the power 3 minus its index; for "1.2.3"
		// that is 1*1000000 + 2*10000 + 3*100 = 1020300.
		Integer computeNumber = 0;
		for (int i = 0; i < strVersionArray.length; i++) {
			if (i < 3) {
				String strTemp = strVersionArray[i];
				//此处为避免升级时因版本位数增加而比较错误，按位加权计算
				//例: local 1.0.0 当前2.0，因版本位数增加而比较错误
				Integer iTemp = Integer.valueOf(strTemp);
				// The weight comes from Math.pow as a double and is truncated back to int; the
				// factors are exact powers of 100, so no rounding takes place.
				double dTemp = iTemp * Math.pow(100, 3 - i);
				int iPowTemp = (int)dTemp;
				computeNumber = computeNumber + iPowTemp;
			}
		}
		return computeNumber;
	}
	
	/**
	 * App自动登录MOA，参见startMOALoginActivity
	 */
	public void appToMOALogin(){
		// Exceptions thrown while creating or starting the task are only printed, so no error
		// reaches the caller.
		try {
			AppToMOALoginTask asynTask = new AppToMOALoginTask();
			asynTask.execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * App自动登录MOA处理方法
	 * 组装SSOAppToAppData并以putExtra的方式放入Intent, 
	 * 然后通过startActByIntentForPackage打开MOA登录界面
	 */
	public SSOAppToAppData startMOALoginActivity(){
		// The target is the MOA package from SSOAuthConfig and the source is the running app,
		// which lets startActByIntentForPackage detect when MOA calls itself.
		String moaPackageName = SSOAuthConfig.getMoaPackageName();
		Intent intent = new Intent();
		
		SSOAppToAppData appData = new SSOAppToAppData();
		appData.setTargetPackageName(moaPackageName);
		appData.setSrcPackageName(context.getPackageName());
		appData.setAction("login");
		appData.setAppId(appId);
		appData.setMethodString("startMOALoginActivity");
		// The data travels as the "appToAppData" extra; the explicit-start path puts the same
		// object on a new intent under the same key.
		intent.putExtra("appToAppData", appData);
		
		// The explicit start is tried first here; startActByIntent, with the implicit action, is
		// not on this path.
		startActByIntentForPackage(intent, appData);
		
		return appData;
	}
	
	/**
	 * 通过隐式action打开MOA登录界面, 失败时改用startActByIntentForPackage
	 */
	protected void startActByIntent(Intent intent, SSOAppToAppData appData){
		try{
			String moaPackageName = SSOAuthConfig.getMoaPackageName();
			// For example, a MOA package name "a.b" gives the action "a.b.sso".
			String strAction = moaPackageName + APP_TO_MOA_INTENT_ACTION_SUFFIX;
			intent.setAction(strAction);
			// Needed because context may be an application context, and starting an activity from
			// outside an Activity requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			Log.w(TAG, "AppToMOALoginTask startActByIntent error", e);
			Log.w(TAG, "AppToMOALoginTask try to startActByIntentForPackage");
			//尝试(显示)直接根据包名打开 MOA 手机中的登录界面
			startActByIntentForPackage(intent, appData);
		}
	}
	
	/**
	 * 根据包名和类名显式打开MOA登录界面, 失败或源包即MOA时改用广播
	 */
	protected void startActByIntentForPackage(Intent intent, SSOAppToAppData appData){
		// Falls back to startActByBroadcast when the source app is MOA itself or when the explicit
		// start throws.
		context.getPackageManager();
		String moaPackageName = SSOAuthConfig.getMoaPackageName();
		String moaLauncherActvityName = SSOAuthConfig.getMoaLauncherActvityName();

		Log.i(TAG, "moaPackageName = " + moaPackageName + " moaLauncherActvityName = " + moaLauncherActvityName);
		
		// When the calling app is MOA, it is told to open its own login through the broadcast
		// rather than relaunching itself.
		if (appData.getSrcPackageName().equals(appData.getTargetPackageName())) {
			Log.w(TAG, "send broadcast to MOA innear login, srcPkg = " + appData.getSrcPackageName() + 
					", targetPkg = " + appData.getTargetPackageName());
			startActByBroadcast(intent, appData);
		}else{
			// Both inner branches build the same explicit intent with the MOA launcher component
			// and the appToAppData extra; only the log text differs.
			try{
				if (appData.getSrcPackageName().equals(appData.getTargetPackageName())) {
					Log.i(TAG, "SSO cannot be found, AppCenter try to SSO...");
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.setComponent(new ComponentName(moaPackageName, moaLauncherActvityName));
					mIntent.putExtra("appToAppData", appData);
					Log.i(TAG, "send SSO IntentForPackage:" + JsonUtil.toJson(appData));
					context.startActivity(mIntent);
				}else{
					Log.i(TAG, "SSO cannot be found, ThirdApp try to SSO...");
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.setComponent(new ComponentName(moaPackageName, moaLauncherActvityName));
					mIntent.putExtra("appToAppData", appData);
					Log.i(TAG, "send SSO IntentForPackage:" + JsonUtil.toJson(appData));
					context.startActivity(mIntent);
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.w(TAG, "AppToMOALoginTask startActByIntentForPackage error", e);
				Log.w(TAG, "AppToMOALoginTask try to startActByBroadcast");
				// The original intent is reused for the broadcast, so it still carries the
				// appToAppData extra added in startMOALoginActivity.
				startActByBroadcast(intent, appData);
			}
		}
		
		
	}	
	
	/**
	 * 通过广播的形式打开MOA登录界面
	 */
	protected void startActByBroadcast(Intent intent, SSOAppToAppData appData){
		//MOA广播通知登录接收	
		intent.setAction(APP_TO_MOA_BROADCAST_ACTION);
		// setFlags replaces every flag already on the intent, including a NEW_TASK flag added by
		// startActByIntent; FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach MOA even while
		// it is in the stopped state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		} else {
			intent.setFlags(32);
		}
		
		Log.i(TAG, "send SSO Broadcast:" + JsonUtil.toJson(appData));
		try{
			// A failed send is only printed; the caller gets no sign of it.
			context.sendBroadcast(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSSOAuthCheckAddress(String appPackageName, String ssoAuthCheckIp, String ssoAuthCheckPort,
			boolean isHttpsProtocol, boolean isExternalSSOLoginIp){
		
		// A static flag, so it changes the login address choice for every SSOAuthLoginManager in
		// the process, not just for this instance.
		SSOAuthLoginManager.IS_EXTERNAL_ADDRESS_LOGIN = isExternalSSOLoginIp;
		
		savaSSOAuthCheckAddressToSP(appPackageName, ssoAuthCheckIp, ssoAuthCheckPort, isHttpsProtocol);
				
	}
	
	private void savaSSOAuthCheckAddressToSP(String appPackageName, String ip, String port, boolean protocolFlag){
		// Everything goes into the "ssoAuthLoginAddressSP" preference file as strings, with the
		// HTTPS flag stored as "true" or "false".
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginMoaPN", appPackageName);
		
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginIp", ip);
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoAuthLoginPort", port);
		sharedUtil.addOrModify("ssoAuthLoginAddressSP", "ssoLoginisHttpsProtocol", String.valueOf(protocolFlag));
	
	}
	
	/**
	 *token data check task
	 */
	private class AuthDataCheckTask extends AsyncTask<String, Integer, SSOAuthResultData> {
		
		public AuthDataCheckTask() {

		}
		
		@Override
		protected SSOAuthResultData doInBackground(String... params) {
			// readAuthData is inherited and runs on the worker thread; its result, possibly null,
			// is passed to onPostExecute on the main thread.
			return readAuthData();
		}
		
		@Override
		protected void onPostExecute(SSOAuthResultData result) {
			// A null result means there is no stored session, which leads straight to MOA login.
			if(result != null){
				boolean isExpiring = result.isExpiring();
				if(!isExpiring){
					
					Log.d(TAG, "authToken is not Expiring, onAuthSuccess ...");
					// Even a token that is not expiring is checked with the server before success
					// is reported.
					authToken(result);
				}else{
					
					Log.d(TAG, "authToken token is Expiring, auto loginByCryptoPassword ...");
					// An expiring token is renewed by crypto-password login; success counts as a
					// passed check, and HTTP errors or login failure send the user to MOA.
					authAutoLoginManager.localTokenExpiringLoginByCryptoPassword(new SSOAuthLoginCallBack() {
						@Override
						public void onHttpError(String strCode, String strMsg) {
							Log.e(TAG, "authToken login by crypto onHttpError. strCode = " + strCode + " strMsg = " + strMsg);
							needLoginByMOA();
						}
						
						@Override
						public void onMOANotInstalled() {
							Log.e(TAG, "authToken login by crypto MOA not installed...");
							authCheckCallBack.onMOANotInstalled();
						}
						
						@Override
						public void onLoginSuccess() {
							Log.i(TAG, "authToken login by crypto Success...");
							onAuthSuccess();
						}
						
						@Override
						public void onLoginFail(String strCode, String strMsg) {
							Log.e(TAG, "authToken login by crypto onLoginFail. strCode = " + strCode + "strMsg = " + strMsg);
							needLoginByMOA();
						}
					});
				}
			}else{
				
				Log.d(TAG, "needLoginByMOA...");
				needLoginByMOA();
			}
		}
	}
	
	/**
	 * APP向MOA传输数据的处理task
	 */
	private class AppToMOALoginTask extends AsyncTask<String, Integer, SSOAppToAppData> {
		
		public AppToMOALoginTask() {

		}
		
		@Override
		protected SSOAppToAppData doInBackground(String... params) {
			// Builds the login data and starts MOA from the worker thread; the returned data is
			// not used in onPostExecute.
			return startMOALoginActivity();
		}
		
		@Override
		protected void onPostExecute(SSOAppToAppData result) {
			
			//APP to MOA login...
			setAppHasRun();
			// Runs after the MOA start attempt, so the host is asked to close whether MOA was
			// reached by activity or by broadcast.
			finishApp();
		}
	}
	

}
