/*
 * Tests AppUpdateManager under Robolectric against the stub server that LibTestSupport.setUp
 * starts. Each test builds an activity and configures a manager for the test environment and
 * external users. check() then runs a version request as an app would, waits on the main looper
 * for either callback, and returns the CustomDialog it showed. The tests inspect that dialog's
 * fields and menus, click its buttons, and check the downloaded file, the install intent, the
 * error toast, or the request URLs that the server settings produce.
 */
package cn.com.talletia.android.appupdate;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.appupdate.config.UpdateServerConfig;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpRequest;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponse;
import cn.com.talletia.android.appupdate.http.LatestVersionHttpResponseHandler;
import cn.com.talletia.android.common.http.IPPort;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.widget.dialog.CustomDialog;

import com.eldetix.mobile.R;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

	private Activity activity;
	private AppUpdateManager manager;
	/**
	 * Set by either callback and polled by waitFor. JUnit uses a new instance for each test, so it
	 * starts false every time.
	 */
	private boolean answered;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibTestSupport.setUp(activity);
		manager = new AppUpdateManager(activity);
		manager.setAppUpdateTestEnvironment(true);
		manager.isExternalUsersAppUpdateEnvironment(true);
		manager.config(R.xml.map_update_server_config);
	}

	private void installedVersion(String version) {
		// Changes the versionName the package manager reports for the app, which is the version
		// the check compares with the server's.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
	}

	/** Checks as a calling app does; returns the update dialog, or null when none was shown. */
	private CustomDialog check() throws Exception {
		manager.checkNewVersion(new LatestVersionHttpRequest("mspice", activity), new LatestVersionHttpResponseHandler<LatestVersionHttpResponse>(true) {
			@Override
			protected void onHasNewVersion(LatestVersionHttpResponse resp) {
				// Calls through so the handler's own new-version handling still runs, and the
				// dialog assertions depend on it.
				super.onHasNewVersion(resp);
				answered = true;
			}

			@Override
			protected void onNotHasNewVersion(LatestVersionHttpResponse resp) {
				answered = true;
			}
		});
		waitFor("version check", () -> answered);
		// Returns null when the latest dialog is not a CustomDialog, including when no dialog was
		// shown.
		return ShadowDialog.getLatestDialog() instanceof CustomDialog ? (CustomDialog) ShadowDialog.getLatestDialog() : null;
	}

	private View view(CustomDialog dialog, int id) {
		return dialog.getContentView().findViewById(id);
	}

	@Test
	public void aNewerVersionIsShownAndUpdateDownloadsAndInstallsIt() throws Exception {
		CustomDialog dialog = check();

		assertTrue(dialog.isShowing());
		assertEquals("5.02.00", ((TextView) view(dialog, R.id.tv_new_version_number)).getText().toString());
		assertEquals("1. 修复已知问题\n2. 提升桌面连接速度", ((TextView) view(dialog, R.id.tv_update_msg)).getText().toString());
		assertEquals(View.VISIBLE, view(dialog, R.id.ll_update_menu).getVisibility());
		assertEquals(View.GONE, view(dialog, R.id.ll_force_update_menu).getVisibility());

		view(dialog, R.id.btn_update).performClick();
		// Clicking update downloads the package and then starts an install activity, so the wait
		// lasts until an activity start is recorded.
		waitFor("install", () -> shadowOf(activity).peekNextStartedActivity() != null);

		// The package is stored under external storage in a hidden folder named after the app
		// package, as "<package>_<version>.apk".
		File apk = new File(Environment.getExternalStorageDirectory(), "." + activity.getPackageName() + "/update_apps/com.eldetix.mobile_5.02.00.apk");
		// 204800 bytes, or 200 KiB, the full size of the package that was served.
		assertEquals(204800, apk.length());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void theLatestVersionShowsNothing() throws Exception {
		// Installed version equal to the offered one, so no dialog.
		installedVersion("5.02.00");

		assertEquals(null, check());
	}

	@Test
	public void aForcedUpdateOffersNoCancel() throws Exception {
		// This installed version makes the update compulsory: the normal menu is hidden and the
		// forced menu is shown.
		installedVersion("5.00.05");

		CustomDialog dialog = check();

		assertEquals(View.GONE, view(dialog, R.id.ll_update_menu).getVisibility());
		assertEquals(View.VISIBLE, view(dialog, R.id.ll_force_update_menu).getVisibility());
	}

	@Test
	public void theRegionAndInnerNetSettingsChooseTheNextServer() throws Exception {
		// With the test environment off, the URL is built from the stored app-center domain, which
		// is set here to a region host.
		manager.setAppUpdateTestEnvironment(false);
		new SSOAuthManager(activity).setAppCenterCurrentDomain("hk.moaportal.talletia.com.cn");
		assertEquals("http://127.0.0.1:8080/emm/appExchange/service.jssm", new LatestVersionHttpRequest("mspice", activity).getUrl(activity));

		manager.setAppUpdateTestEnvironment(true);
		// In the test environment with the inner net chosen, the URL uses the IPPort's host name
		// and port over http.
		UpdateServerConfig.configIpPort(false, new IPPort("127.0.0.1", "localhost", "8888", "8888"));
		manager.configToInnerNet();
		assertEquals("http://localhost:8888/emm/appExchange/service.jssm", new LatestVersionHttpRequest("mspice", activity).getUrl(activity));
		// a server on HTTPS is asked for the package as for the version
		UpdateServerConfig.configIpPort(true, new IPPort("127.0.0.1", "localhost", "8888", "8888"));
		assertEquals("https://localhost:443/update_apps/a.apk", manager.getFullApkDownloadUrl("update_apps/a.apk"));
		// Puts the static server configuration and the network choice back to outer-net http for
		// the tests that follow.
		UpdateServerConfig.configIpPort(false, new IPPort("127.0.0.1", "localhost", "8888", "8888"));
		manager.configToOuterNet();
	}

	@Test
	public void aServerBeyondTheStoredAccessCodesKeepsTheCurrentOne() throws Exception {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
		// Waits for the region list fetched at start-up to store an access code, then clears it.
		waitFor("region list", () -> !sp.getString("domainAP", "accessCode", "").isEmpty());
		// as where the server's region list brought no update: no access code is stored
		sp.addOrModify("domainAP", "accessCode", "");
		CustomDialog dialog = check();
		String current = new SSOAuthManager(activity).getAppCenterCurrentDomainUrl();

		// the list offers five servers all the same
		view(dialog, R.id.tv_service_set).performClick();
		// Picks the fifth entry. Because every entry is the same, the stored domain must stay
		// unchanged.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);

		assertEquals(current, new SSOAuthManager(activity).getAppCenterCurrentDomainUrl());
	}

	@Test
	public void aFailedDownloadShowsItsError() throws Exception {
		// With the test environment off, the download uses the app-center port stored in
		// preferences.
		manager.setAppUpdateTestEnvironment(false);
		CustomDialog dialog = check();
		// Binds a free port and closes it at once, so connecting to the stored port is refused and
		// the download fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			SharedPreferencesUtil.getInstance(activity).addOrModify("MOAAppCenterCurrentDomainSPSI", "appCenterDomainPort", String.valueOf(socket.getLocalPort()));
		}

		view(dialog, R.id.btn_update).performClick();
		waitFor("error toast", () -> ShadowToast.shownToastCount() > 0);

		assertEquals("网络连接失败，无法下载", ShadowToast.getTextOfLatestToast());
		// A failed download must not start an install.
		assertFalse(shadowOf(activity).peekNextStartedActivity() != null);
	}
}
