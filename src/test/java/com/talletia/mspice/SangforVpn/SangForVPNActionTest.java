package com.talletia.mspice.SangforVpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.SangforAuthManager;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.view.MyEditTextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.StubServer;

/** The login screen with an address whose VPN (type "sf") is the second SDK's gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SangForVPNActionTest {
	private AppHost host;
	private ActivityController<LoginActivity> screen;
	private LoginActivity login;

	@Before
	public void setUp() throws IOException {
		StubServer.start();
		host = new AppHost();
		SpUtils.saveAddressIpBean("1", "vpn", "127.0.0.1", "127.0.0.1:8443", "8443", "sf");
		SpUtils.saveOpenGestureMode(false);
		// Mode 0 is MODE_PRIVATE; the UAC verify URL is written before the screen is built.
		host.app.getSharedPreferences(host.app.getString(R.string.config_app_simple_name), 0).edit()
				.putString("uac_address", "https://127.0.0.1:8443/uaccommauth/auth/comm/verify.serv").commit();
		screen = Robolectric.buildActivity(LoginActivity.class).setup();
		login = screen.get();
	}

	@After
	public void logOut() {
		host.service.toLogOut();
		screen.pause().stop().destroy(); // its network check stops
	}

	private void login(String user, String password) {
		((MyEditTextView) login.findViewById(R.id.name_edit)).setText(user);
		((MyEditTextView) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private boolean toast(String text) {
		return host.until(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A clickable login button again is taken as the end of a login attempt that stayed on this
	 * screen.
	 */
	private boolean loginEnded() {
		return host.until(10000, () -> login.findViewById(R.id.login_btn).isClickable());
	}

	/**
	 * The reset comes first so a dialog from an earlier login in the same test is not returned;
	 * the method waits up to 10 s and returns null if no dialog appears.
	 */
	private AlertDialog smsDialog() {
		ShadowAlertDialog.reset();
		host.until(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void logsInWithTheUacTokenAfterConsentAndReachesTheDesktopHome() {
		ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
		login("alice", "alice123");
		host.until(10000, () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		// Request code 1 belongs to the sf consent path; the dp path uses 0.
		assertEquals(1, shadowOf(login).getNextStartedActivityForResult().requestCode);
		shadowOf(login).receiveResult(new Intent("android.net.vpn.SETTINGS"), Activity.RESULT_OK, null);
		assertTrue(host.untilStarted(10000, MainActivity.class));
		assertEquals(IConstants.VPNStatus.VPNONLINE, SangforAuthManager.getInstance().queryStatus());
	}

	@Test
	public void theSmsStepShowsItsDialog() {
		login("carol", "carol123");
		AlertDialog dialog = smsDialog();
		// The dialog shows the masked phone number right after the phone-number label.
		assertEquals(host.app.getString(R.string.str_phone_number) + "138****1234",
				((TextView) dialog.findViewById(R.id.tv_tel)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_verficationCode)).setText("246810");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.untilStarted(10000, MainActivity.class));
	}

	@Test
	public void failuresAndCancelShowTheirMessages() {
		login("alice", "wrong");
		assertTrue(toast("用户名或密码错误")); // the UAC server's message
		login("carol", "carol123");
		// Cancelling the SMS dialog must end the attempt and make the button clickable again.
		smsDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(loginEnded());
		login("carol", "carol123");
		AlertDialog dialog = smsDialog();
		((EditText) dialog.findViewById(R.id.et_verficationCode)).setText("1");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast("wrong answer for carol")); // the gateway's message
	}

	@Test
	public void logoutTakesTheVpnOffline() {
		login("alice", "alice123");
		assertTrue(host.untilStarted(10000, MainActivity.class));
		host.service.toLogOut();
		// idle(100) lets the offline state and its toast arrive after the logout.
		host.idle(100);
		assertEquals(IConstants.VPNStatus.VPNOFFLINE, SangforAuthManager.getInstance().queryStatus());
		assertEquals(host.app.getString(R.string.VPN_SERVICE_OFFLINE), ShadowToast.getTextOfLatestToast());
	}

	/** A user logs in again with the token kept for that user, not with the last one fetched. */
	@Test
	public void eachUserLogsInAgainWithItsOwnToken() {
		login("alice", "alice123");
		assertTrue(host.untilStarted(10000, MainActivity.class));
		// carol's login fetches a newer token and is then cancelled; alice's final login checks
		// that carol's token is not reused for alice.
		login("carol", "carol123");
		smsDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(loginEnded());
		login("alice", "alice123");
		assertTrue(host.untilStarted(10000, MainActivity.class));
	}
}
