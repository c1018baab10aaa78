/*
 * Robolectric tests of the About screen and the update screen, both driven by the version check in
 * AppVersionManager. Each test starts the home with HomeHost.start(), and setUp clears the
 * manager's static instance and cached results by reflection, so every test meets a check that has
 * not run yet. The tests then reach the check in one of three ways: through the About screen,
 * through VersionUpdataService, or by calling checkVersionRequest directly. They follow the
 * browser intent that the update buttons send. The tests rely on setUp running first, because the
 * cleared fields are static.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.AppVersionManager;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.service.VersionUpdataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** About and the version check against the stand-in update page (version 5.02.01; the app is 5.01.10). */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		// the check as a new process finds it: nothing known yet
		ReflectionHelpers.setStaticField(AppVersionManager.class, "manger", null);
		ReflectionHelpers.setStaticField(AppVersionManager.class, "isNeedUpdate", false);
		ReflectionHelpers.setStaticField(AppVersionManager.class, "lastVersionName", null);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Intent browser() {
		// Returns the next started intent with ACTION_VIEW, which is how the update buttons hand
		// the update address to a browser.
		return host.next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
	}

	@Test
	public void aboutShowsTheVersionAndOffersTheNewerOneInTheBrowser() throws Exception {
		AboutUsActivity about = host.start(new Intent(host.app, AboutUsActivity.class));
		assertEquals("5.01.10", text(about, R.id.ver_values_tv));
		assertTrue(text(about, R.id.mac_label).startsWith(about.getString(R.string.about_us_mac)));
		Button update = about.findViewById(R.id.update_now_bt);
		// The check does not finish within start, so the test polls for up to 10 s for the button
		// to show instead of asserting at once.
		assertTrue(host.until(10000, () -> update.getVisibility() == View.VISIBLE));
		assertTrue(update.isClickable());
		assertEquals("5.02.01", AppVersionManager.getInstance().getLasetestVersionName());

		update.performClick();
		assertEquals(about.getString(R.string.config_app_update_addr), browser().getDataString());
	}

	@Test
	public void withNoNewerVersionTheButtonSaysItIsTheLatest() throws Exception {
		AppVersionManager.getInstance();
		// getInstance is called first so the manager exists. state is then set to isFinish with no
		// newer version recorded, which the screen shows as the latest-version text on a button
		// that can't be clicked.
		ReflectionHelpers.setStaticField(AppVersionManager.class, "state", AppVersionManager.CheckVersionState.isFinish);
		AboutUsActivity about = host.start(new Intent(host.app, AboutUsActivity.class));
		Button update = about.findViewById(R.id.update_now_bt);
		assertEquals(about.getString(R.string.lastest_version), update.getText().toString());
		assertFalse(update.isClickable());
	}

	@Test
	public void theServiceShowsTheUpdateScreenWithTheNotes() throws Exception {
		Robolectric.buildService(VersionUpdataService.class).create().startCommand(0, 1);
		VersionUpdataActivity update = host.start(host.next(VersionUpdataActivity.class));
		String content = text(update, R.id.content_tv);
		assertTrue(content, content.contains(update.getString(R.string.version) + "5.02.01"));
		assertTrue(content, content.contains("桌面列表打开更快\n修复手势密码偶尔不能解锁\n意见反馈可以填写手机号"));

		update.findViewById(R.id.ok_bt).performClick();
		assertEquals(update.getString(R.string.config_app_update_addr), browser().getDataString());
		assertTrue(update.isFinishing());
	}

	@Test
	public void cancellingTheUpdateStopsFurtherPrompts() throws Exception {
		// The first check, with false as its last argument, records the newer version. The test
		// waits until getLasetestVersionName is non-null before it opens the update screen.
		AppVersionManager.getInstance().checkVersionRequest(host.app, isNeeded -> { }, false);
		assertTrue(host.until(10000, () -> AppVersionManager.getInstance().getLasetestVersionName() != null));
		VersionUpdataActivity update = host.start(new Intent(host.app, VersionUpdataActivity.class));
		update.findViewById(R.id.quit_iv).performClick();
		assertTrue(update.isFinishing());

		boolean[] asked = {false};
		// After quit_iv was tapped, a second check with true never calls its callback, so asked
		// stays false, but the fetched update info is still kept.
		AppVersionManager.getInstance().checkVersionRequest(update, isNeeded -> asked[0] = true, true);
		assertFalse(asked[0]);
		assertNotNull(AppVersionManager.getInstance().getUpdataInfo());
	}
}
