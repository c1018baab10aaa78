/*
 * Looks up resources by name in the app's own package and turns a flat xml file of entry elements
 * into a key-value map. Callers pass the id from the lookup straight into getResourceHashMap,
 * which treats id 0 as no resource.
 */
package cn.com.talletia.android.resource.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.com.talletia.android.common.log.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称查找资源，读取 map_*.xml 配置。
 * 配置文件的格式：&lt;map&gt;&lt;entry key="名称" value="值"/&gt;...&lt;/map&gt;
 */
public class ResourceUtil {

	private static final String TAG = ResourceUtil.class.getSimpleName();

	private final Context context;

	public ResourceUtil(Context context) {
		this.context = context;
	}

	/** 资源 id，没有该资源时为 0 */
	public int getResourceIdResNameAndResType(String resName, String resType) {
		// getIdentifier returns 0 when the name isn't found; getResourceString and
		// getResourceHashMap both check for this.
		return context.getResources().getIdentifier(resName, resType, context.getPackageName());
	}

	public int getLayoutResourceId(String resName) {
		return getResourceIdResNameAndResType(resName, "layout");
	}

	public int getIDResourceId(String resName) {
		return getResourceIdResNameAndResType(resName, "id");
	}

	/** 按名称取字符串，没有该资源时为 null */
	public String getResourceString(String resName) {
		int id = getResourceIdResNameAndResType(resName, "string");
		return id == 0 ? null : context.getString(id);
	}

	public String getResourceString(int resId) {
		return context.getString(resId);
	}

	/**
	 * 读取 xml 配置为 Map；资源不存在或格式错误时返回空 Map。
	 */
	public Map<String, String> getResourceHashMap(int xmlResId) {
		Map<String, String> map = new HashMap<String, String>();
		if (xmlResId == 0) {
			return map;
		}
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(xmlResId);
			// Every entry element is taken wherever it appears, not only directly under map.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
					String key = parser.getAttributeValue(null, "key");
					String value = parser.getAttributeValue(null, "value");
					if (key != null) {
						// Entries without a key are skipped. A missing value becomes an empty
						// string, and a repeated key keeps its last value.
						map.put(key, value == null ? "" : value);
					}
				}
			}
		} catch (Exception e) {
			// On a parse error, the entries read so far are kept and returned.
			Log.w(TAG, "getResourceHashMap error, id = " + xmlResId, e);
		} finally {
			if (parser != null) {
				// Closing in finally releases the parser even after an error.
				parser.close();
			}
		}
		return map;
	}
}
