/*
 * Reports whether a URL contains any substring from the adBlockUrl string-array resource, stopping
 * at the first match.
 */
package com.talletia.mspice.util;

import android.content.Context;

import com.eldetix.mobile.R;

public class ADFilterTool {
	
	public static boolean hasAd(Context context, String url) {
		boolean ad = false;
		String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
		for (String adUrl  : adUrls) {
			if (url.contains(adUrl)) {
				ad = true;
				break;
			}
		}
		return ad;
	}

}
