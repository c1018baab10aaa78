package cn.com.talletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.com.talletia.android.appupdate.AppUpdateManager;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthLoginCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import com.eldetix.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the library's tests: the stand-in server, the companion (MOA) app, waiting for callbacks. */
public final class LibTestSupport {

	public static final String MOA = "com.talletia.softda";

	private LibTestSupport() {
	}

	/**
	 * Starts the stand-in server, resets the library's process-wide switches, and points the
	 * preferences whose defaults are the code's literal hosts at the stand-in.
	 */
	public static void setUp(Context context) throws Exception {
		StubServer.start();
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
		sp.addOrModify("currentDomainSPSI", "currentDomainSI", StubServer.HOST);
		sp.addOrModify("currentDomainSPSI", "currentDomainPort", String.valueOf(StubServer.PORT));
		sp.addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainSI", StubServer.HOST);
		sp.addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainPort", "8888");
		SSOAuthLoginManager.GLOBALARRAY_LOGIN = false;
		SSOAuthLoginManager.IS_TEST_ENVIRONMENT = false;
		SSOAuthLoginManager.IS_EXTERNAL_ADDRESS_LOGIN = false;
		SSOAuthLoginManager.IS_MULTE_ORGID = false;
		AppUpdateManager.IS_TEST_ENVIRONMENT = false;
		SSOAuthConfig.setInnerNet(false);
	}

	public static void installMoa(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = MOA;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = MOA;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** A login manager as an app builds one; its callback adds each outcome to events. */
	public static SSOAuthLoginManager loginManager(Context context, final List<String> events) {
		SSOAuthLoginManager manager = new SSOAuthLoginManager(context, null, "mspice", new SSOAuthLoginCallBack() {
			@Override
			public void onMOANotInstalled() {
				events.add("moa not installed");
			}

			@Override
			public void onHttpError(String strCode, String strMsg) {
				events.add("http error " + strCode);
			}

			@Override
			public void onLoginSuccess() {
				events.add("success");
			}

			@Override
			public void onLoginFail(String strCode, String strMsg) {
				events.add("fail " + strCode + " " + strMsg);
			}
		}, false);
		manager.config(R.xml.map_sso_config);
		return manager;
	}

	/** Signs in through the library as an app would, and returns the stored auth data. */
	public static SSOAuthResultData login(Context context, String account, String password) throws InterruptedException {
		List<String> events = new ArrayList<>();
		loginManager(context, events).loginByUserAndPsw(account, password);
		waitFor("login", () -> !events.isEmpty());
		assertEquals("[success]", events.toString());
		return new SSOAuthDataFileManager(context).readAuthDataFromFile();
	}

	/** Runs the main looper until the condition holds (background HTTP answers arrive there). */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
