/*
 * Tests that the help, privacy and agreement screens load their bundled HTML asset chosen by
 * locale. The privacy and agreement pages, once loaded, call the page's setdate function through a
 * javascript: URL. Robolectric's WebView renders nothing, so the tests call the WebViewClient's
 * onPageFinished themselves and read the last loaded URL. asset reads the page file so a test can
 * check that the function the URL calls is defined there.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Help, privacy policy and service agreement: the bundled page by language, then its dates. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

	private static WebView page(Class<? extends Activity> screen, int id) throws Exception {
		// Each call starts a new home host and opens the screen on it.
		AppHost host = HomeHost.start();
		return host.start(new Intent(host.app, screen)).findViewById(id);
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			// Reads the whole asset as UTF-8; try-with-resources closes the stream.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void helpLoadsTheEnglishPage() throws Exception {
		// The default locale is English, so help loads the _en page.
		assertEquals("file:///android_asset/help/help_en.html",
				shadowOf(page(HelpWebViewActivity.class, R.id.webview)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "zh")
	public void privacyLoadsTheChinesePageThenSetsItsDates() throws Exception {
		WebView web = page(PrivacyPolicyActivity.class, R.id.webview_privacy_p);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/privacy/privacy.html", url);
		// This is the call that makes the screen load the setdate URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(shadowOf(web).getLastLoadedUrl(),
				shadowOf(web).getLastLoadedUrl().startsWith("javascript:setdate('2020年【2】月【25】日','"));
		// The page defines setdate with two parameters, matching the two arguments in the URL.
		assertTrue(asset("privacy/privacy.html").contains("function setdate(update, effective)"));
	}

	@Test
	public void theAgreementLoadsItsPageThenSetsItsDates() throws Exception {
		WebView web = page(ServiceAgreementActivity.class, R.id.webview_ag);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/privacy/serviceag_en.html", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals("javascript:setdate('2019年【11】月【5】日','2019年【11】月【5】日');", shadowOf(web).getLastLoadedUrl());
		assertTrue(asset("privacy/serviceag_en.html").contains("function setdate(update, effective)"));
	}
}
