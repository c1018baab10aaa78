/*
 * Checks the entry for an attached USB accessory. The attach intent must resolve to W100Activity;
 * while the app is marked not running, the entry starts WelcomeActivity and finishes. A second
 * start only finishes and starts nothing.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;

import com.eldetix.mobile.AppHost;
import com.talletia.mspice.usb.USBTransaction;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class W100ActivityTest {
	@Test
	public void theDockOpensTheAppWhenItIsNotRunning() {
		AppHost host = new AppHost();
		// Marks the app as not running, as it would be in a fresh process.
		USBTransaction.getInstance().setAppRunning(false); // a new process
		Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setPackage(host.app.getPackageName());
		// Resolves the attach intent through the manifest's filters, and the first match must be
		// W100Activity.
		List<ResolveInfo> entries = host.app.getPackageManager().queryIntentActivities(attached, 0);
		assertEquals(W100Activity.class.getName(), entries.get(0).activityInfo.name);
		attached.setClassName(host.app, entries.get(0).activityInfo.name);

		// The intent now names its class, so the host starts exactly that activity.
		Activity entry = host.start(attached);
		assertTrue(entry.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), host.nextStarted().getComponent().getClassName());
		// once it runs, the entry only closes
		assertTrue(host.start(attached).isFinishing());
		assertNull(host.nextStarted());
	}
}
