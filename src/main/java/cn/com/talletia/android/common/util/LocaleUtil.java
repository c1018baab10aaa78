/*
 * Builds the current locale id from the default Locale: the language, plus "_" and the country
 * when there is a country.
 */
package cn.com.talletia.android.common.util;

import java.util.Locale;

/**
 * 语种工具。
 */
public final class LocaleUtil {

	private LocaleUtil() {
	}

	/** 当前语种标识，如 zh_CN、en_US */
	public static String getLocaleID() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// For example, language "en" with no country gives "en", and with country "US" it gives
		// "en_US".
		return StringUtil.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}
}
