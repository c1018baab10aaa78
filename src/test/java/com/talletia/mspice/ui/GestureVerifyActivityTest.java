/*
 * Tests the gesture unlock on a second app start. setUp logs in through one host, stores the
 * pattern 14789 for that account, then launches a new host whose first screen is the lock. A wrong
 * pattern gives a toast and no login result; the right one logs in with the saved account and
 * opens the home with the desktop list from the server. The other tests cover the network tip, the
 * links to login and settings, and the pad variant.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.draw;
import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.uipad.GestureVerifyPadActivity;
import com.talletia.mspice.uipad.MainPadActivity;
import com.talletia.mspice.uipad.SettingPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Gesture unlock on the LAN: alice logged in once and set a gesture; the app, started again, opens
 * the lock, and the stored pattern logs in with the saved account.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureVerifyActivityTest {
	private AppHost host;
	private GestureVerifyActivity screen;

	@Before
	public void setUp() throws Exception {
		AppHost first = HomeHost.start();
		prefs().edit().putBoolean("appIsOpenGesture", true).commit();
		HomeHost.login(first);
		// The pattern is saved directly instead of being drawn in setup: "14789" is points 1, 4,
		// 7, 8, 9.
		new MspiceDao().saveGeturePassWord(HomeHost.USER, HomeHost.ID_ADDRESS, "14789");
		// A new host plays the restarted app, while the prefs and data written through the first
		// host stay in place.
		host = new AppHost();
		host.launch();
		// Waits up to 10 s for the screen the launch opens; the cast fails if it is not the lock.
		screen = (GestureVerifyActivity) host.follow(10000);
	}

	@Test
	public void aWrongPatternIsRefusedAndTheRightOneLogsInToTheDesktopHome() throws Exception {
		assertEquals(HomeHost.USER, ((TextView) screen.findViewById(R.id.userid_text)).getText().toString());
		ViewGroup grid = screen.findViewById(R.id.gesture_container);
		draw(grid, 1, 2, 3, 6);
		assertEquals(screen.getString(R.string.gesture_error_pw_incorrect), ShadowToast.getTextOfLatestToast());
		// A null login result shows the wrong pattern did not log in.
		assertNull(host.service.getLoginResutBean());
		host.idle(1400);
		draw(grid, 1, 4, 7, 8, 9);
		assertNotNull(host.next(MainActivity.class));
		// The login reply for this account lists two desktops.
		assertEquals(2, ((CsGetDesktopListBean) host.service.getLoginResutBean()).getDesktopList().size());
	}

	@Test
	public void theNetworkTipNamesTheLan() throws Exception {
		TextView tip = screen.findViewById(R.id.text_tip);
		// The tip only names the network once its check has run, so it is polled for up to 5 s.
		assertTrue(host.until(5000, () -> tip.getText().toString().startsWith(screen.getString(R.string.inNet))));
	}

	@Test
	public void forgetAndChangeUserGoToTheLoginScreen() throws Exception {
		screen.findViewById(R.id.change_user_text).performClick();
		// Change user opens login with the "frome" extra set to the simple name of
		// GestureVerifyPadActivity, even on the phone screen.
		assertEquals(GestureVerifyPadActivity.class.getSimpleName(), host.next(LoginActivity.class).getStringExtra("frome"));
		screen.findViewById(R.id.text_forget_gesture).performClick();
		// Forget asks for confirmation first, and only the positive button goes on to login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(host.next(LoginActivity.class));
		screen.findViewById(R.id.text_setting).performClick();
		assertNotNull(host.next(SettingActivity.class));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void onThePadSettingsAreThePadsAndTheRightPatternOpensThePadHome() throws Exception {
		screen.findViewById(R.id.text_setting).performClick();
		// On the pad, closing the pad settings returns to the pad lock screen, where the right
		// pattern opens the pad home.
		host.start(host.next(SettingPadActivity.class)).findViewById(R.id.setting_close_btn).performClick();
		GestureVerifyPadActivity lock = host.start(host.next(GestureVerifyPadActivity.class));
		draw(lock.findViewById(R.id.gesture_container), 1, 4, 7, 8, 9);
		assertNotNull(host.next(MainPadActivity.class));
	}
}
