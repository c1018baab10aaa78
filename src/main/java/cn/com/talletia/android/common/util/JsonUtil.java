/*
 * Serializes objects to JSON through one shared Gson instance that is reused on every call.
 */
package cn.com.talletia.android.common.util;

import com.google.gson.Gson;

/**
 * JSON 序列化工具。
 */
public final class JsonUtil {

	private static final Gson GSON = new Gson();

	private JsonUtil() {
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
