/*
 * Null and emptiness checks for strings, and for Maps and Collections.
 */
package cn.com.talletia.android.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串与对象判空工具。
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** null 或 "" 为空 */
	public static boolean isEmpty(String str) {
		// A string of only whitespace, such as " ", is not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null、空 Map 与空集合为空 */
	public static boolean isEmptyObj(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		// Any other non-null object, including an empty array or an empty string, counts as not
		// empty.
		return false;
	}

	public static boolean isNotEmptyObj(Object obj) {
		return !isEmptyObj(obj);
	}
}
