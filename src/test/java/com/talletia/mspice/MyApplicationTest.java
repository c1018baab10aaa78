/*
 * Creates the app through AppHost and checks what MyApplication sets up at start: the static app
 * reference, a CrashHandler as the default uncaught-exception handler, the preference file SpUtils
 * writes to, and a registered network callback.
 */
package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eldetix.mobile.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (MyApplication). */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startSetsUpTheSharedParts() {
		MyApplication app = (MyApplication) new AppHost().app;
		// assertSame proves that getApp returns this very instance.
		assertSame(app, MyApplication.getApp());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// the preference store is the one config_app_simple_name names
		SpUtils.saveLastAddressInfo("", "127.0.0.1", "1001", "443");
		assertEquals("127.0.0.1", app.getSharedPreferences(app.getString(com.eldetix.mobile.R.string.config_app_simple_name),
				Context.MODE_PRIVATE).getString("irai_adIp", ""));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A non-empty list means the app registered at least one network callback while starting.
		assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
		// Robolectric ends each test with onTerminate, which undoes the receivers
	}
}
