/*
 * Covers the phone settings menu reached from the login screen's setting link, where each of the
 * six rows must start its own screen in a fixed order. It also covers the back button, whose
 * target depends on the gesture-lock preference once a gesture password is stored.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.MspiceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone settings menu: each row opens its screen; back goes to the gesture lock or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void theLoginScreensSettingsRowsOpenTheirScreens() throws Exception {
		AppHost host = HomeHost.start();
		host.launch();
		// follow returns the screen the launch routes to, and its setting link opens the menu.
		host.follow(10000).findViewById(R.id.setting_tv).performClick();
		SettingActivity settings = (SettingActivity) host.follow(10000);
		ListView list = settings.findViewById(R.id.context_list);
		ListAdapter rows = list.getAdapter();
		Class<?>[] screens = {SecurityActivity.class, HelpWebViewActivity.class, SuggestActivity.class,
				AboutUsActivity.class, ServiceAgreementActivity.class, PrivacyPolicyActivity.class};
		assertEquals(screens.length, rows.getCount());
		// Row i must start screens[i], so the expected order of the array is the order of the
		// rows.
		for (int i = 0; i < screens.length; i++) {
			rows.getView(i, null, list).performClick();
			assertEquals(screens[i].getName(), host.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void backGoesToTheGestureLockWhenOnAndStoredElseToTheLoginScreen() throws Exception {
		AppHost host = HomeHost.start();
		HomeHost.login(host);
		// With a gesture password stored for alice at this address, only the preference decides
		// where back leads.
		new MspiceDao().saveGeturePassWord(HomeHost.USER, HomeHost.ID_ADDRESS, "14789");
		SettingActivity settings = host.start(new Intent(host.app, SettingActivity.class));
		// The preference is written after the screen has started, so the back button reads it at
		// click time.
		prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		settings.findViewById(R.id.title_left_btn).performClick();
		assertNotNull(host.next(LoginActivity.class));

		prefs().edit().putBoolean("appIsOpenGesture", true).commit();
		settings.findViewById(R.id.title_left_btn).performClick();
		assertNotNull(host.next(GestureVerifyActivity.class));
	}
}
