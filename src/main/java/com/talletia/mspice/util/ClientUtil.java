/*
 * Tells tablet from phone by screen size class, and gives the current language.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 客户端类型与语言
 */
public class ClientUtil {

	/**
	 * 大屏（large 及以上）按平板处理，布局与界面随之选 pad 版本。context 为空时用应用上下文。
	 */
	public static boolean isTablet(Context context) {
		Context cx = context != null ? context : SingletonContext.getInstance();
		// Size bits LARGE (3) and XLARGE (4) count as tablet; NORMAL (2) and SMALL (1) do not.
		return (cx.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 当前语言代码，如 "zh"、"en" */
	public static String getLocale() {
		// Read from the default locale at call time, so it follows a language change.
		return Locale.getDefault().getLanguage();
	}
}
