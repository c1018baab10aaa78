/*
 * Drives a VPN login through the SSL VPN library's auth manager and reports each outcome to an
 * IVPNCallBack as a VPNResultBean. startVpn normalizes the address into an https URL. It then logs
 * in at once if the address is cached, or first resolves it through InetAddressInvoker, whose
 * reply arrives on MyHandler and resumes the login. startVPNInitAndLogin picks ticket or password
 * authentication, and the library calls back into onLoginSuccess, onLoginFailed and
 * onLoginProcess. Static helpers map numeric auth types to dialog layouts and labels.
 */
package com.talletia.mspice;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.IConstants.VPNStatus;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.StatusChangedReason;
import com.sangfor.ssl.common.ErrorCode;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.VPNResultBean;
import com.talletia.mspice.http.invoker.InetAddressInvoker;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.StringAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VPNAction implements LoginResultListener {
	public static final String TAG = VPNAction.class.getSimpleName();

	private Handler handler = null;
	private SangforAuthManager mSFManager = null;
	private IConstants.VPNMode mVpnMode = IConstants.VPNMode.L3VPN;
	private String mVpnAddress = "";
	private URL mVpnAddressURL = null;
	private String mUserName = "";
	private String mUserPassword = "";
	private Activity attachActivity;
	private IVPNCallBack sfVPNCallBack;
	private MyHandler myHandler;
	/**
	 * Lookup cache keyed by address; a hit in startVpn skips the network lookup and goes straight
	 * to login.
	 */
	private Map<String, String> vpnAddrMap;
	/**
	 * One instance is reused for every callback, so its result and message are overwritten by the
	 * next report.
	 */
	private ResultBean resultBean;

	private InetAddressInvoker inetAddressInvoker;

	/**
	 * Keeps the status listener registered at most once per instance, even when startVpn runs
	 * again.
	 */
	private boolean statusListenerAdded = false;

	private VPNAction() {
		this(null);
	}

	/**
	 * MyHandler is built here without an explicit Looper, so this constructor must run on a thread
	 * that has one. The app's own package is also added to the library's allowed L3 VPN apps.
	 */
	public VPNAction(IVPNCallBack sfvpnCallback) {
		this.sfVPNCallBack = sfvpnCallback;
		myHandler = new MyHandler();
		vpnAddrMap = new HashMap<String, String>();
		resultBean = new VPNResultBean();
		mSFManager = SangforAuthManager.getInstance();
		inetAddressInvoker = new InetAddressInvoker();
		List<String> list = new ArrayList<String>();
		Logcat.d(TAG, "packageName = " + AppInit.getPackageName());
		list.add(AppInit.getPackageName());
		SangforAuthManager.getInstance().addAllowedL3VPNApps(list);
	}

	/**
	 * Status changes show an online or offline toast on attachActivity, which startVpn sets before
	 * any login begins.
	 */
	private void addStatusChangedListener() throws SFException {
		if (statusListenerAdded) {
			return;
		}
		mSFManager.addStatusChangedListener(new OnStatusChangedListener() {
			@Override
			public void onStatusCallback(VPNStatus status, StatusChangedReason reason) {
				String hintString = "";
				if (status == VPNStatus.VPNONLINE) {
					hintString = MyRInfo.getStringByID(R.string.VPN_SERVICE_ONLINE);
				} else {
					hintString = MyRInfo.getStringByID(R.string.VPN_SERVICE_OFFLINE);
				}
				Toast.makeText(attachActivity, hintString, Toast.LENGTH_SHORT).show();
			}
		});
		statusListenerAdded = true;
	}

	/**
	 * Any type not listed falls back to dialog_update_pwd; types 18 and 20 share a label but use
	 * different layouts.
	 */
	public static int getAuthDialogViewId(int vpnAuthType) {
		int id;
		switch (vpnAuthType) {
		case 0: // 证书方式
			id = R.layout.dialog_certificate;
			break;
		case 1: // 用户密码
			id = R.layout.dialog_pwd;
			break;
		case 2: // 短信认证
			id = R.layout.dialog_sms;
			break;
		case 6: // 挑战认证
			id = R.layout.dialog_challenge;
			break;
		case 7: // 令牌（硬件/软件）
			id = R.layout.dialog_token;
			break;
		case 18: // 强制修改密码
			id = R.layout.dialog_force_update_pwd;
			break;
		case 20: // 强制修改密码
			id = R.layout.dialog_force_update_pwd_with_old_pwd;
			break;
		case 22: // 新增验证码
			id = R.layout.dialog_graph_check;
			break;
		default:
			id = R.layout.dialog_update_pwd;
			break;
		}
		return id;
	}

	/**
	 * Same mapping as getDialogTitle, used by onLoginProcess; keep the two switches in step when
	 * adding a type.
	 */
	public static String getAuthTypeDescription(int vpnAuthType) {
		String description;
		switch (vpnAuthType) {
		case 0: // 证书方式
			description = "证书认证";
			break;
		case 1:
			description = "密码认证";
			break;
		case 2: // 短信认证
			description = "短信认证";
			break;
		case 6: // 挑战认证
			description = "挑战认证";
			break;
		case 7: // 令牌（硬件/软件）
			description = "令牌认证";
			break;
		case 18: // 修改强制密码
		case 20: // 修改强制密码
			description = "修改密码";
			break;

		case 22: // 图形校验码
			description = "图形校验码";
			break;
		default:
			description = "VPN认证";
			break;
		}
		return description;
	}

	/**
	 * Mirrors getAuthTypeDescription case for case, with "VPN认证" as the fallback.
	 */
	public static String getDialogTitle(int vpnAuthType) {
		String title;
		switch (vpnAuthType) {
		case 0: // 证书方式
			title = "证书认证";
			break;
		case 1:
			title = "密码认证";
			break;
		case 2: // 短信认证
			title = "短信认证";
			break;
		case 6: // 挑战认证
			title = "挑战认证";
			break;
		case 7: // 令牌（硬件/软件）
			title = "令牌认证";
			break;
		case 18: // 修改强制密码
		case 20: // 修改强制密码
			title = "修改密码";
			break;
		case 22: // 图形校验码
			title = "图形校验码";
			break;
		default:
			title = "VPN认证";
			break;
		}
		return title;
	}

	/**
	 * The holder class delays creation until the first call. This instance comes from the private
	 * constructor, which sets no callback.
	 */
	public static synchronized VPNAction getInstance() {
		return SFVPNActionHolder.instance;
	}

	/**
	 * Registers this object for login results before each attempt; a failure here is only logged,
	 * so the login still starts. The connect timeout is set to 3 in the library's units.
	 */
	private void initLoginParms() {
		Log.d(TAG, "initloginparms");
		try {
			mSFManager.setLoginResultListener(this);
		} catch (SFException e) {
			Log.i(TAG, "SFException:%s", e);
		}

		mSFManager.setAuthConnectTimeOut(3);
	}

	/**
	 * Does nothing once the activity is finishing. Ticket login is used when the library reports
	 * it available. Otherwise the status listener is added and a password login uses the URL and
	 * credentials stored by startVpn. Any SFException goes to onLoginFailed with a null error
	 * code.
	 */
	private void startVPNInitAndLogin() {
		if (!attachActivity.isFinishing()) {
			initLoginParms();
			if (mSFManager.ticketAuthAvailable(attachActivity)) {
				Logcat.d(TAG, "startTicketAuthLogin");
				try {
					mSFManager.startTicketAuthLogin(attachActivity.getApplication(), attachActivity, mVpnMode);
				} catch (SFException e) {
					Log.i(TAG, "SFException:%s", e);
					onLoginFailed(null, e.getMessage());
				}

			} else {
				try {
					addStatusChangedListener();
					mSFManager.startPasswordAuthLogin(attachActivity.getApplication(), attachActivity, mVpnMode,
							mVpnAddressURL, mUserName, mUserPassword);
				} catch (SFException e) {
					Log.i(TAG, "SFException:%s", e);
					onLoginFailed(null, e.getMessage());
				}
			}
		}
	}

	public static void startVpn(Activity activity, String vpnAddr, final String user, final String pwd, final int vpntype) {
		Logcat.e(TAG, "call startvpn function error!");

	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Only VPNONLINE gives true; any other status, or a null manager, leaves the result false.
	 */
	public boolean ifOnLine() {
		boolean ifvpnOnline = false;
		if (null != mSFManager) {
			VPNStatus vpnStatus = mSFManager.queryStatus();
			if (vpnStatus == VPNStatus.VPNONLINE) {
				ifvpnOnline = true;
			} else if (vpnStatus == VPNStatus.VPNOFFLINE) {
				ifvpnOnline = false;
			}
		}

		return ifvpnOnline;
	}

	/**
	 * Messages are handled on the thread that constructed this VPNAction, since no Looper is
	 * passed in.
	 */
	class MyHandler extends Handler {
		static final int MSG_GET_IP_ADDR = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_IP_ADDR:
				// Result of the address lookup sent from startVpn. On success it is cached under
				// the https-prefixed address and login continues; otherwise VPN_GET_IP_ADDR_ERR is reported.
				String vpn = (String) inetAddressInvoker.getResult();
				Log.i(TAG, "MSG_GET_IP_ADDR vpn = " + vpn);
				if (StringAction.isAvailable(vpn)) {
					vpnAddrMap.put(mVpnAddress, vpn);
					startVPNInitAndLogin();
				} else {
					resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
					resultBean.setMesg("get VPN ip error");
					if (sfVPNCallBack != null) {
						sfVPNCallBack.onVpnCallBack(resultBean);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onLoginFailed(ErrorCode ec, String msg) {
		// ec is null when this is called from startVPNInitAndLogin after an SFException; it is not
		// read here.
		Log.i(TAG, "onloginfailed " + msg);

		// Failure is reported as VPN_CONNECT_FAILED with the library's message.
		resultBean.setResult(VPNResultBean.VPN_CONNECT_FAILED);
		resultBean.setMesg(msg);
		if (sfVPNCallBack != null) {
			sfVPNCallBack.onVpnCallBack(resultBean);
		}
	}

	@Override
	public void onLoginProcess(int vpnAuthType, BaseMessage message) {
		Log.d(TAG, "onLoginProcess");
		// Shows the method label followed by the text from getAuthTypeDescription, so type 2, for
		// example, gives the label plus 短信认证.
		String str = attachActivity.getString(R.string.method) + getAuthTypeDescription(vpnAuthType);
		Toast.makeText(attachActivity, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoginSuccess() {
		Log.d(TAG, "onLoginSuccess");
		// Success is reported as VPN_CONNECT_SUCCESS.
		resultBean.setResult(VPNResultBean.VPN_CONNECT_SUCCESS);
		resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_SERVICE_LOGIN_SUCCESS));
		if (sfVPNCallBack != null) {
			sfVPNCallBack.onVpnCallBack(resultBean);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Stores the credentials and activity for startVPNInitAndLogin, then validates the address
	 * before any network work.
	 */
	public void startVpn(Activity activity, String vpnAddr, String username, String password) {
		mVpnAddress = vpnAddr;
		mUserName = username;
		mUserPassword = password;
		attachActivity = activity;
		Log.d(TAG, "startVpn : vpnAddr = " + vpnAddr + ", username = " + username);
		try {
			if (!mVpnAddress.startsWith("https://")) {
				if (mVpnAddress.indexOf("//") != -1) {
					resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
					resultBean.setMesg(MyRInfo.getStringByID(R.string.VPN_IP_PROTOCAL_ERROR));
					if (sfVPNCallBack != null) {
						sfVPNCallBack.onVpnCallBack(resultBean);
					}
					return;
				}
				mVpnAddress = "https://" + mVpnAddress;
			}
			mVpnAddressURL = new URL(mVpnAddress);
		} catch (MalformedURLException exception) {
			exception.printStackTrace();
			resultBean.setResult(VPNResultBean.VPN_GET_IP_ADDR_ERR);
			resultBean.setMesg("get VPN ip error");
			if (sfVPNCallBack != null) {
				sfVPNCallBack.onVpnCallBack(resultBean);
			}
			return;
		}

		if (vpnAddrMap.containsKey(vpnAddr)) {
			startVPNInitAndLogin();
		} else {
			// With no cache entry, the lookup result comes back as MSG_GET_IP_ADDR on MyHandler,
			// which then resumes the login.
			Message msg = myHandler.obtainMessage(MyHandler.MSG_GET_IP_ADDR);
			inetAddressInvoker.sendRequest(vpnAddr, msg);
		}
	}

	/**
	 * Logs out through the held manager, or through the library singleton if the field is null.
	 */
	public void stopVpn() {
		Log.d(TAG, "stopVpn");
		if (null != mSFManager) {
			mSFManager.vpnLogout();
		} else {
			SangforAuthManager.getInstance().vpnLogout();
		}
	}

	/**
	 * The JVM initializes this nested class once, so instance is built a single time without extra
	 * locking.
	 */
	private static class SFVPNActionHolder {
		private static final VPNAction instance = new VPNAction();
	}

	/**
	 * Receives every result from startVpn, the address lookup and the login listener methods,
	 * always as the shared resultBean.
	 */
	public interface IVPNCallBack {
		void onVpnCallBack(ResultBean result);
	}
}
