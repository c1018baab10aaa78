/*
 * Checks launch routing and the permission steps of the launcher screen. The route depends on what
 * is stored: no address leads to address selection, a saved address leads to login, and a last
 * user with a gesture password leads to gesture verification. Without overlay permission the
 * launcher first asks for it and routes only after the answer; refused runtime permissions end in
 * a toast and the launcher finishing.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManagerGlobal;

import com.eldetix.mobile.AppHost;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.IraiUserBeanAction;
import com.talletia.mspice.entity.IraiUserInfoBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Launch routing. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** The screen the launcher screen opens. */
	private static Class<?> route() {
		// Each call uses a new host and waits up to 5000 ms for the screen the launch routes to.
		AppHost host = new AppHost();
		host.launch();
		return host.follow(5000).getClass();
	}

	@Test
	public void routesByTheSavedAddressAndGesture() {
		assertEquals(AddressIpSelectActivity.class, route());

		// Saves an id, a name, the loopback ip, an empty value, port 443 and a type, enough for
		// the launch to go to the login screen.
		SpUtils.saveAddressIpBean("1001", "本机测试", "127.0.0.1", "", "443", "dp");
		assertEquals(LoginActivity.class, route());

		IraiUserInfoBean alice = new IraiUserInfoBean();
		alice.setUserName("alice");
		alice.setPassword("alice123");
		alice.setIraiAddr("127.0.0.1");
		alice.setIraiId("1001");
		alice.setGeturePassword("14789");
		IraiUserBeanAction.getInstance().saveIraiUserInfo(alice);
		// A user with a stored gesture password, named as the last user, sends the launch to
		// gesture verification.
		SpUtils.saveLastUserName("alice");
		assertEquals(GestureVerifyActivity.class, route());
	}

	@Test
	public void theOverlayIsAskedForFirstAndTheNextScreenWaitsForTheAnswer() {
		AppHost host = new AppHost();
		// Without overlay permission the launch starts the system overlay settings, the welcome
		// screen stays open and no next screen is started.
		ShadowSettings.setCanDrawOverlays(false);
		Activity welcome = host.launch();
		Intent ask = host.next(i -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction()));
		assertFalse(welcome.isFinishing());
		assertNull(host.follow());

		// Counts the open windows before the answer; the answer must open exactly one more before
		// routing on to address selection.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		ShadowSettings.setCanDrawOverlays(true);
		// the system's settings screen sets no result
		shadowOf(welcome).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
		assertEquals(AddressIpSelectActivity.class, host.follow(5000).getClass());
	}

	@Test
	public void refusedPermissionsEndInTheExitPath() {
		String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
		AppHost host = new AppHost();
		shadowOf(host.app).denyPermissions(permissions);
		Activity welcome = host.launch();
		// Every requested permission is refused, answering request code 1; the welcome screen
		// shows the exit toast and is finishing after 1000 ms.
		int[] denied = new int[permissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		welcome.onRequestPermissionsResult(1, permissions, denied);
		assertEquals("必须的权限被拒绝，即将退出本应用", ShadowToast.getTextOfLatestToast());
		host.idle(1000);
		assertTrue(welcome.isFinishing());
	}
}
