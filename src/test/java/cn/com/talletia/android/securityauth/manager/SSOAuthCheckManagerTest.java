/*
 * Exercises SSOAuthCheckManager.check the way the welcome screen calls it. Each
 * SSOAuthCheckCallBack method appends a short string to events, so every test compares the exact
 * sequence of callbacks. The cases are a valid stored token, a missing companion package, no
 * stored data (the companion's login screen is opened), a token the server refuses and then
 * renews, and transport and HTTP errors after redirecting the manager. setUp installs the
 * companion package before each test, so a test that needs it absent deletes it first.
 */
package cn.com.talletia.android.securityauth.manager;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.model.SSOAppToAppData;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import com.eldetix.mobile.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSOAuthCheckManagerTest {

	private Activity activity;
	private final List<String> events = new ArrayList<>();

	/**
	 * onFailure drops its message and onHttpError keeps only the code, so the assertions compare
	 * callback order and codes, never message text.
	 */
	private final SSOAuthCheckCallBack callBack = new SSOAuthCheckCallBack() {
		@Override
		public void onAuthSuccess() {
			events.add("auth success");
		}

		@Override
		public void onFailure(String errorMsg) {
			events.add("failure");
		}

		@Override
		public void onAppClosePre() {
			events.add("close");
		}

		@Override
		public void onHttpError(String strCode, String strMsg) {
			events.add("http error " + strCode);
		}

		@Override
		public void onMOANotInstalled() {
			events.add("moa not installed");
		}

		@Override
		public void onAuthFailureTrans() {
			events.add("auth failure");
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibTestSupport.setUp(activity);
		LibTestSupport.installMoa(activity);
	}

	/** As WelcomeActivity.checkSSOLogin calls it. */
	private SSOAuthCheckManager check() {
		SSOAuthCheckManager manager = new SSOAuthCheckManager(activity, "mspice", callBack, false);
		manager.config(R.xml.map_sso_config);
		// config runs before check; the manager is returned so a test can redirect it and call
		// check again.
		manager.check();
		return manager;
	}

	@Test
	public void aValidStoredTokenPassesTheCheck() throws Exception {
		LibTestSupport.login(activity, "alice", "alice-pass");

		check();
		waitFor("check", () -> !events.isEmpty());

		assertEquals("[auth success]", events.toString());
	}

	@Test
	public void withoutTheCompanionAppTheCallerIsToldAndAskedToClose() throws Exception {
		shadowOf(activity.getPackageManager()).deletePackage(LibTestSupport.MOA);

		// No wait is needed: both callbacks are already recorded when check returns, and in this
		// order.
		check();

		assertEquals("[moa not installed, close]", events.toString());
	}

	@Test
	public void withoutStoredAuthDataTheCompanionLoginIsOpened() throws Exception {
		check();
		waitFor("close", () -> events.contains("close"));

		// The login request goes to the companion package and carries an SSOAppToAppData that
		// names both the companion and this app as target and source.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibTestSupport.MOA, intent.getComponent().getPackageName());
		SSOAppToAppData data = (SSOAppToAppData) intent.getSerializableExtra("appToAppData");
		assertEquals(LibTestSupport.MOA, data.getTargetPackageName());
		assertEquals(activity.getPackageName(), data.getSrcPackageName());
	}

	@Test
	public void aTokenTheServerRefusesIsRenewedWithTheCryptoPassword() throws Exception {
		SSOAuthResultData data = LibTestSupport.login(activity, "alice", "alice-pass");
		// The stored record keeps everything except its token, which is replaced with one the
		// server refuses and saved back for check to read.
		data.setToken("revoked");
		new SSOAuthDataFileManager(activity).saveAuthDataToFile(data);

		check();
		// Two events are expected: the refusal first, then success once the token has been
		// renewed.
		waitFor("relogin", () -> events.size() == 2);

		assertEquals("[auth failure, auth success]", events.toString());
		String renewed = new SSOAuthDataFileManager(activity).readAuthDataFromFile().getToken();
		// A renewed token has 36 characters, the same length as the tokens issued at login.
		assertTrue(!"revoked".equals(renewed) && renewed.length() == 36);
	}

	@Test
	public void transportAndHttpErrorsReachTheCaller() throws Exception {
		LibTestSupport.login(activity, "alice", "alice-pass");
		int closedPort;
		// Binding port 0 picks a free port. Closing the socket leaves that port with nothing
		// listening, so the redirected check fails to connect; this is reported as code "-1"
		// followed by onFailure.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		SSOAuthCheckManager manager = check();
		waitFor("check", () -> !events.isEmpty());
		// Clearing the list makes the size counts below cover only the redirected checks.
		events.clear();

		manager.setSSOAuthCheckAddress(activity.getPackageName(), "127.0.0.1", String.valueOf(closedPort), false, true);
		manager.check();
		waitFor("transport error", () -> events.size() == 2);
		assertEquals("[http error -1, failure]", events.toString());

		events.clear();
		// Port 8888 on loopback is where this test expects a real HTTP reply with status 404
		// rather than a refused connection, so only onHttpError fires.
		manager.setSSOAuthCheckAddress(activity.getPackageName(), "127.0.0.1", "8888", false, true);
		manager.check();
		waitFor("http error", () -> !events.isEmpty());
		assertEquals("[http error 404]", events.toString());
	}
}
