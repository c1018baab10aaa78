/*
 * Tests the login manager that LibTestSupport.loginManager builds, which writes each outcome into
 * events. The cases are a successful login, a wrong password, a missing companion package, a
 * global-access login for a region, and a second device that needs confirming in a dialog. Stored
 * auth results are read back through SSOAuthDataFileManager, and region settings through
 * SharedPreferencesUtil.
 */
package cn.com.talletia.android.securityauth.manager;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SSOAuthLoginManagerTest {

	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibTestSupport.setUp(activity);
		LibTestSupport.installMoa(activity);
	}

	private SSOAuthLoginManager manager() {
		// Every call builds a new manager, but all of them write into the same events list.
		return LibTestSupport.loginManager(activity, events);
	}

	@Test
	public void loginStoresTheIssuedAuthData() throws Exception {
		manager().loginByUserAndPsw("alice", "alice-pass");
		waitFor("login", () -> !events.isEmpty());

		assertEquals("[success]", events.toString());
		SSOAuthResultData data = new SSOAuthDataFileManager(activity).readAuthDataFromFile();
		assertEquals("alice", data.getUserId());
		assertEquals("alice", data.getUserInfo().getUID());
		// A freshly issued record has a 36-character token and is not yet expiring.
		assertEquals(36, data.getToken().length());
		assertFalse(data.isExpiring());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersCodeAndMessage() throws Exception {
		manager().loginByUserAndPsw("alice", "wrong");
		waitFor("login", () -> !events.isEmpty());

		// The event joins "fail", the server's code and its message. A refused login leaves the
		// auth file empty, so reading it gives null.
		assertEquals("[fail 1001 用户名或密码错误]", events.toString());
		assertNull(new SSOAuthDataFileManager(activity).readAuthDataFromFile());
	}

	@Test
	public void withoutTheCompanionAppNothingIsSent() throws Exception {
		shadowOf(activity.getPackageManager()).deletePackage(LibTestSupport.MOA);
		manager().loginByUserAndPsw("alice", "alice-pass");

		// The missing package is reported before anything is sent, so the event is already
		// recorded and there is nothing to wait for.
		assertEquals("[moa not installed]", events.toString());
	}

	@Test
	public void aGlobalAccessLoginTakesItsRegionRowAndMergesTheServersRegionList() throws Exception {
		SSOAuthLoginManager manager = manager();
		// the login itself goes to the configured server here; elsewhere over HTTPS to port 443 of the region's host
		manager.setSSOAuthLoginTestEnvironment(true);
		manager.globalAccessLoginByUserAndPsw(activity, "alice", "alice-pass", "hk.moaportal.talletia.com.cn");
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
		// the region's row (map_sso_config) is now the current domain
		assertEquals("127.0.0.1:8080", sp.getString("currentDomainSPSI", "currentDomainSI", null) + ":" + sp.getString("currentDomainSPSI", "currentDomainPort", null));
		// Waits until both the login event and the server's entry for the "sg" region are present,
		// so neither assertion below runs on half-finished state.
		waitFor("login and region list", () -> !events.isEmpty() && sp.getString("domainAP", "sg.moaportal.talletia.com.cn", null) != null);

		assertEquals("[success]", events.toString());
		assertEquals("alice", new SSOAuthDataFileManager(activity).readAuthDataFromFile().getUserId());
		// a region the built-in rows lack arrives with the server's list
		assertEquals("127.0.0.1,8080,新加坡,sg", sp.getString("domainAP", "sg.moaportal.talletia.com.cn", null));
	}

	@Test
	public void aSecondDeviceIsRegisteredAfterTheUserConfirms() throws Exception {
		manager().loginByUserAndPsw("bob", "bob-pass");
		// bob's login stops at a dialog: until the user answers, no event is recorded and no auth
		// data is saved.
		waitFor("device dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("[]", events.toString());
		assertNull(new SSOAuthDataFileManager(activity).readAuthDataFromFile());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Both button slots are checked because the test does not assume which one carries the
		// "添加本设备" label; only the button whose text matches is clicked.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog.getButton(which);
			if ("添加本设备".contentEquals(button.getText())) {
				button.performClick();
			}
		}
		waitFor("registration", () -> !events.isEmpty());

		assertEquals("[success]", events.toString());
		assertEquals("bob", new SSOAuthDataFileManager(activity).readAuthDataFromFile().getUserId());
	}
}
