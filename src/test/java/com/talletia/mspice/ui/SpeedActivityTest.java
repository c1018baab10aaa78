/*
 * Checks the traffic-saving screen: a click that turns the switch on stores appIsOpenSpeed true
 * and shows an alert with the speed prompt, and a click that turns it off stores false and shows
 * no alert.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The traffic-saving switch (started by intent: nothing opens it): turning it on tells what it does, off says nothing. */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

	@Test
	public void theSwitchKeepsTheSettingAndExplainsTurningOn() throws Exception {
		AppHost host = HomeHost.start();
		SpeedActivity screen = host.start(new Intent(host.app, SpeedActivity.class));
		screen.findViewById(R.id.speed_switch_btn).performClick();
		assertTrue(prefs().getBoolean("appIsOpenSpeed", false));
		assertEquals(screen.getString(R.string.speed_prompt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clears the recorded latest dialog, so the null check below sees only what the second
		// click produced.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.speed_switch_btn).performClick();
		assertFalse(prefs().getBoolean("appIsOpenSpeed", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
