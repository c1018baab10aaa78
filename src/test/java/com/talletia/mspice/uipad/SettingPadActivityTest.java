/*
 * A Robolectric test on a large screen that launches the login screen and opens settings through
 * its button. The settings index list must have four rows, with the security list shown first.
 * Clicking rows 1 to 3 must put, in turn, the asset help page, the suggestion field and the
 * version values into the content area, which keeps one child. Close must then lead to
 * LoginPadActivity.
 */
package com.talletia.mspice.uipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pad settings: the left list swaps its pages into the content area; close goes back as on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class SettingPadActivityTest {

	@Test
	public void theLoginScreensSettingsSwapTheirPagesAndCloseGoesBack() throws Exception {
		AppHost host = HomeHost.start();
		host.launch();
		host.follow(10000).findViewById(R.id.seeting_btn).performClick();
		// follow waits up to 10000 ms for the next activity; the cast fails the test if it is not
		// the settings screen.
		SettingPadActivity settings = (SettingPadActivity) host.follow(10000);
		ViewGroup content = settings.findViewById(R.id.content_view);
		ListView list = settings.findViewById(R.id.setting_index);
		ListAdapter rows = list.getAdapter();
		assertEquals(4, rows.getCount());
		// security is shown first
		assertNotNull(content.findViewById(R.id.context_list));

		rows.getView(1, null, list).performClick();
		WebView help = content.findViewById(R.id.webview);
		// The WebView's Robolectric shadow records the last URL it was asked to load.
		assertEquals("file:///android_asset/help/help_en.html", shadowOf(help).getLastLoadedUrl());
		rows.getView(2, null, list).performClick();
		assertNotNull(content.findViewById(R.id.etSuggest));
		rows.getView(3, null, list).performClick();
		assertNotNull(content.findViewById(R.id.ver_values_tv));
		// Three swaps leave a single child, so each page replaces the one before rather than
		// stacking.
		assertEquals(1, content.getChildCount());

		settings.findViewById(R.id.setting_close_btn).performClick();
		assertNotNull(host.next(LoginPadActivity.class));
	}
}
