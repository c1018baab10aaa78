/*
 * Builds the help view for the tablet settings, loading a bundled help page chosen by locale.
 */
package com.talletia.mspice.uipad;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetix.mobile.R;
import com.talletia.mspice.util.ClientUtil;

/**
 * 平板设置中的帮助页：与 HelpWebViewActivity 相同的本地帮助页面。
 */
public class HelpWebViewFragment extends BaseItemView {

	private View view;

	public HelpWebViewFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		// The view is built once and the same view is returned on later calls, so the page is not
		// loaded again.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.fragment_help_web_view, null);
			WebView webView = (WebView) view.findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView v, String url) {
					// Links are not followed: the page stays the help page.
					return true;
				}
			});
			// Only the "zh" locale gets help.html; every other locale gets the English page.
			if (ClientUtil.getLocale().equals("zh")) {
				webView.loadUrl("file:///android_asset/help/help.html");
			} else {
				webView.loadUrl("file:///android_asset/help/help_en.html");
			}
		}
		return view;
	}
}
