package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eldetix.mobile.AppHost;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.SpUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch routing. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void currentApp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
	}

	/** The app's own screen that the next started intent names, or null (none within five seconds). */
	private static String next(AppHost host) {
		String[] next = new String[1];
		host.until(5000, () -> {
			for (Intent i = host.nextStarted(); i != null; i = host.nextStarted()) {
				if (i.getComponent() != null && i.getComponent().getPackageName().equals(host.app.getPackageName())) {
					next[0] = i.getComponent().getClassName();
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	private static String route() {
		AppHost host = new AppHost();
		host.launch();
		return next(host);
	}

	@Test
	public void freshInstallGoesToTheAddressScreen() {
		assertEquals(AddressIpSelectActivity.class.getName(), route());
	}

	@Test
	public void savedAddressWithoutGestureGoesToLogin() {
		SpUtils.saveAddressIpBean("1001", "本机测试", "127.0.0.1", "", "443", "dp");
		assertEquals(LoginActivity.class.getName(), route());
	}

	@Test
	public void refusedPermissionsEndInTheExitPath() {
		String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
		AppHost host = new AppHost();
		shadowOf(host.app).denyPermissions(permissions);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		int[] denied = new int[permissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		welcome.onRequestPermissionsResult(1, permissions, denied);
		assertEquals("必须的权限被拒绝，即将退出本应用", ShadowToast.getTextOfLatestToast());
		host.idle(1000);
		assertTrue(welcome.isFinishing());
	}
}
