/*
 * Ordered map of upload form fields. The getter returns the live map, so callers add entries
 * directly.
 */
package cn.com.talletia.android.logmanager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 随文件一起上传的表单字段。
 */
public class FileParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public Map<String, String> getUrlParams() {
		return urlParams;
	}
}
