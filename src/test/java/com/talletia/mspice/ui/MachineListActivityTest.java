/*
 * Drives the machine-list screens in Robolectric after a login made through HomeHost. It checks
 * that the phone list fills with one row per desktop and that a row's button opens the remote
 * canvas. It also checks that a restart confirmed in a dialog ends in the success toast with the
 * control enabled again. A user with a single desktop goes straight to the canvas, and the pad
 * variant, run under the "large" qualifier, lays its desktops out in its own container.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.uipad.MachineListPadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The machine-list screens, started by an explicit intent (nothing in the app opens them) after a login. */
@RunWith(RobolectricTestRunner.class)
public class MachineListActivityTest {

	/**
	 * Writes the gesture-lock preference off before logging in, so every test starts from the same
	 * lock state; commit, unlike apply, writes synchronously, so the value is stored before the
	 * login runs.
	 */
	private static AppHost loggedIn(String name, String password) throws Exception {
		AppHost host = HomeHost.start();
		HomeHost.prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		HomeHost.login(host, name, password);
		return host;
	}

	@Test
	public void listsTheDesktopsStartsOneAndRestartsAnother() throws Exception {
		AppHost host = loggedIn(HomeHost.USER, HomeHost.PASSWORD);
		MachineListActivity screen = host.start(new Intent(host.app, MachineListActivity.class));
		ViewGroup rows = screen.findViewById(R.id.activity_desktop_list_layout);
		// The rows arrive asynchronously, so this polls for up to 5000 ms until both desktops are
		// shown; reading the count at once could see an empty layout.
		assertTrue(host.until(5000, () -> rows.getChildCount() == 2));
		// The greeting is the welcome string with the user name and "!" appended, so for alice it
		// reads welcome + "alice!".
		assertEquals(screen.getString(R.string.welcome) + "alice!",
				((TextView) screen.findViewById(R.id.activity_desktop_list_welcome)).getText().toString());
		assertEquals("Lab-PC", ((TextView) rows.getChildAt(1).findViewById(R.id.view_session_app_name)).getText().toString());

		// Clicking row 0's desktop button must start a RemoteCanvasActivity, which host.next
		// asserts by returning its intent.
		rows.getChildAt(0).findViewById(R.id.view_desk_top_button).performClick();
		assertNotNull(host.next(RemoteCanvasActivity.class));

		// Row 1's type view is the restart control: the click raises a confirm dialog, and its
		// positive button sends the restart.
		rows.getChildAt(1).findViewById(R.id.view_session_app_type).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.until(10000, () -> screen.getString(R.string.restart_desktop_success).equals(ShadowToast.getTextOfLatestToast())));
		// The control must be enabled again once the success answer has arrived.
		assertTrue(rows.getChildAt(1).findViewById(R.id.view_session_app_type).isEnabled());
	}

	@Test
	public void aSingleDesktopStartsAtOnce() throws Exception {
		// carol owns exactly one desktop, so opening the list starts the canvas without any click.
		AppHost host = loggedIn("carol", "carol123");
		host.start(new Intent(host.app, MachineListActivity.class));
		assertNotNull(host.next(RemoteCanvasActivity.class));
	}

	@Test
	@Config(qualifiers = "large")
	public void thePadScreenPlacesTheDesktops() throws Exception {
		// The class-level large qualifier makes Robolectric use a large screen configuration for
		// this test only.
		AppHost host = loggedIn(HomeHost.USER, HomeHost.PASSWORD);
		MachineListPadActivity screen = host.start(new Intent(host.app, MachineListPadActivity.class));
		ViewGroup area = screen.findViewById(R.id.activity_desktop_list_pad_layout);
		assertTrue(host.until(5000, () -> area.getChildCount() == 2));
		area.getChildAt(1).findViewById(R.id.view_desk_top_button).performClick();
		assertNotNull(host.next(RemoteCanvasActivity.class));
	}
}
