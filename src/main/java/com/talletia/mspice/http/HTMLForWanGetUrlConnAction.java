/*
 * Scans an HTML page for a version value and an update-notes block, both found by fixed marker
 * text, and returns them joined; reading stops as soon as both are complete. It replaces the
 * inherited parseHttpResponse with this extraction.
 */
package com.talletia.mspice.http;

import android.text.TextUtils;

import com.eldetix.mobile.R;
import com.talletia.mspice.util.MyRInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

//JUST FOR HTML for wan
public class HTMLForWanGetUrlConnAction extends HTMLGetUrlConnAction {

	/**
	 * Scan state lives in fields, so values collected by one parse remain when the same instance
	 * parses again.
	 */
	private boolean getVersion = false;
	private boolean getUpdataInfo = false;
	private String version = "";
	private String updataInfo = "";

	@Override
	protected String parseHttpResponse(InputStream aResult) {
		String result = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(aResult));
			String line = "";
			// Example: a line holding the isVersion marker, then "2.1", a line holding the
			// isUpdataInfo marker, then "fix a", then "</div>" give version "2.1" and notes "fix
			// a</div>", so the result is "2.1fix a</div>". Marker lines are not kept, but the
			// closing line is; if the stream ends first, "" is returned.
			while (br != null && ((line = br.readLine()) != null)) {
				// for html for wan
				if (crawlCheck(line, isUpdataInfo())) {
					getUpdataInfo = true;
				} else {
					if (getUpdataInfo) {
						updataInfo += line.trim();
					}
					if (getUpdataInfo && crawlCheck(line, isBegin())) {
						getUpdataInfo = false;
					}
				}
				if (crawlCheck(line, isVersion())) {
					getVersion = true;
				} else {
					if (getVersion) {
						// The line right after the version marker is taken whole, trimmed, as the
						// version.
						version = (line.trim());
						getVersion = false;
					}
				}
				// stop reading once both version and update info are complete
				if (!TextUtils.isEmpty(version)
						&& !TextUtils.isEmpty(updataInfo) && !getVersion
						&& !getUpdataInfo) {
					result = (version + updataInfo);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected String getCrawlerKey() {
		// Prefixes the app_update_web_crawler_key string resource with "<li>".
		return "<li>"
				+ MyRInfo.getStringByID(R.string.app_update_web_crawler_key);
	}

	protected boolean crawlCheck(String line, String targetString) {
		// Plain case-sensitive substring test.
		return line.contains(targetString);
	}

	private String isVersion() {
		return "版本号";
	}

	private String isUpdataInfo() {
		return "更新内容";
	}

	private String isBegin() {
		return "</div>";
	}
}
