/*
 * Drives the scanner tile of the add-app screen in its two states. While the scanner package is
 * absent, a click downloads the APK to a fixed path and sends an install intent for it. Once the
 * package is registered with the shadow package manager, the same click starts the scanner's login
 * activity instead.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scanner app (started by intent: nothing opens it): downloaded from the stand-in store, installed, once installed launched. */
@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {

	@Test
	public void downloadsThenInstallsThenLaunches() throws Exception {
		AppHost host = HomeHost.start();
		File apk = new File(AddAppActivity.SCAN_CODETRACKING_SAVEPATH + AddAppActivity.SCAN_CODETRACKING_NAME);
		// The old file is deleted first, so the download really runs and the length of 3003000
		// bytes shows that this test wrote the file.
		apk.delete();
		AddAppActivity screen = host.start(new Intent(host.app, AddAppActivity.class));
		screen.findViewById(R.id.scantracking_view).performClick();
		Intent install = host.next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(3003000, apk.length());

		PackageInfo scanner = new PackageInfo();
		scanner.packageName = AddAppActivity.SCAN_CODETRACKING;
		// A PackageInfo that carries only the package name is enough for the screen to treat the
		// scanner as installed on the second click.
		shadowOf(host.app.getPackageManager()).installPackage(scanner);
		screen.findViewById(R.id.scantracking_view).performClick();
		assertEquals("com.talletia.ui.activity.BSLoginActivity", host.nextStarted().getComponent().getClassName());
	}
}
