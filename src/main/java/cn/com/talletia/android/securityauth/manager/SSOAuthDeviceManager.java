/*
 * Runs device authentication after a login. When MOA is installed, it sends the device request
 * with the login token. On success it saves the auth data through the inherited
 * saveSSOAuthResultData and reports to the callback. Every outcome, including a failed save, goes
 * to the one SSOAuthDeviceCallBack given at construction.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.appservice.SSOAppService;
import cn.com.talletia.android.securityauth.http.SSODeviceHttpResponse;
import cn.com.talletia.android.securityauth.http.SSOLoginHttpResponse;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthDeviceCallBack;

/**
 * 设备认证：登录应答要求认证设备时，检查（或注册）本设备，成功后保存认证数据。
 */
public class SSOAuthDeviceManager extends SSOAuthManager {

	private static final String TAG = SSOAuthDeviceManager.class.getSimpleName();

	/** 只检查本设备 */
	public static final String CHECK_ADD_CHECK = "0";
	/** 注册本设备 */
	public static final String CHECK_ADD_ADD = "1";

	private final SSOAuthDeviceCallBack authDeviceCallBack;

	public SSOAuthDeviceManager(Context context, String appId, SSOAuthDeviceCallBack callBack, boolean isShowDialog) {
		super(context, appId, isShowDialog);
		this.authDeviceCallBack = callBack;
	}

	/**
	 * @param account 登录账号
	 * @param type 登录类型：LOGIN_TYPE_USERNAME_PSW 只检查设备，LOGIN_TYPE_CRYPTO_PASSWORD 注册本设备
	 * @param loginHttpResponse 登录应答，其 token 标识本设备
	 */
	public void authDevice(final String account, String type, final SSOLoginHttpResponse loginHttpResponse) {
		// Checked before any request. Without MOA the callback gets onMOANotInstalled and nothing
		// is sent.
		if (!hasMOAInstalled()) {
			authDeviceCallBack.onMOANotInstalled();
			return;
		}
		// Only LOGIN_TYPE_CRYPTO_PASSWORD asks the server to add this device ("1"). Any other
		// type, null included, only checks it ("0").
		String checkAdd = SSOAuthLoginManager.LOGIN_TYPE_CRYPTO_PASSWORD.equals(type) ? CHECK_ADD_ADD : CHECK_ADD_CHECK;
		new SSOAppService(context).device(account, appId, checkAdd, loginHttpResponse.getToken(),
				new BaseAsyncHttpResponseHandler<SSODeviceHttpResponse>(isShowDialogFlag) {
					@Override
					public void onSuccessTrans(SSODeviceHttpResponse responseModelVO) {
						// A server success is not enough. If saving the auth data fails, the
						// caller gets onDeviceRegFail with the common error code and message.
						if (saveSSOAuthResultData(account, loginHttpResponse)) {
							authDeviceCallBack.onDeviceRegSuccess(account);
						} else {
							authDeviceCallBack.onDeviceRegFail(account, resourceUtil.getResourceString("error_sso_common_code"),
									resourceUtil.getResourceString("error_sso_common_msg"), loginHttpResponse);
						}
					}

					@Override
					public void onFailureTrans(SSODeviceHttpResponse responseModelVO) {
						Log.w(TAG, "authDevice onFailureTrans");
						// With no response body, the common error code and message are used.
						// Otherwise the server's RC and RM pass through, so the caller can act on
						// "2".
						String rc = responseModelVO == null ? resourceUtil.getResourceString("error_sso_common_code") : responseModelVO.getRC();
						String rm = responseModelVO == null ? resourceUtil.getResourceString("error_sso_common_msg") : responseModelVO.getRM();
						authDeviceCallBack.onDeviceRegFail(account, rc, rm, loginHttpResponse);
					}

					@Override
					public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
						authDeviceCallBack.onHttpError(strCode, strMsg);
					}
				});
	}
}
