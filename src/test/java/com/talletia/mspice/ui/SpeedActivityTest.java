package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The traffic-saving switch: turning it on tells what it does, off says nothing. */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

	@Test
	public void theSwitchKeepsTheSettingAndExplainsTurningOn() throws Exception {
		new HomeHost();
		SpeedActivity screen = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		screen.findViewById(R.id.speed_switch_btn).performClick();
		assertTrue(prefs().getBoolean("appIsOpenSpeed", false));
		assertEquals(screen.getString(R.string.speed_prompt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowAlertDialog.reset();
		screen.findViewById(R.id.speed_switch_btn).performClick();
		assertFalse(prefs().getBoolean("appIsOpenSpeed", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
