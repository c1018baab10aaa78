/*
 * Reads the bundled asset ipconfig/gxdxapp.xml once with a pull parser and turns each ip element
 * into an AddressIpBean. The resulting list is cached in a static field, so later calls return it
 * without reading the asset again. Each ip start tag creates a fresh bean and copies the known
 * attributes into it, trimmed. The matching end tag appends that bean. If the asset cannot be
 * opened or parsing fails, the empty or partly filled list is cached all the same.
 */
package com.talletia.mspice.util.xmlparser;

import android.content.Context;
import android.util.Xml;

import com.talletia.mspice.entity.json.AddressIpBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 读取本地应用配置XML文件
 */
public class AddressIPLocalXMLPareser {

	/**
	 * Null until the first call, then the same list instance is returned on every later call, even
	 * when the first read left it empty.
	 */
	private static List<AddressIpBean> dataList;
	public static List<AddressIpBean> LocalCodeParser(Context context){
		if(dataList != null){
			return dataList;
		}else{
			/**
			 * 读取assets目录中的XML文件
			 */
			dataList = new ArrayList<AddressIpBean>();
			// The bean being built: replaced at each ip start tag and appended at the matching end
			// tag.
			AddressIpBean addressIpBean = null;
			XmlPullParser parser = Xml.newPullParser();
			InputStream in = null;
			// If opening fails, the trace is printed and in stays null, so parsing is skipped and
			// the empty list is what gets cached.
			try {
				in = context.getAssets().open("ipconfig/gxdxapp.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (in != null) {
				try {
					parser.setInput(in, "UTF-8");
					int event = parser.getEventType();
					// getName returns null for text and document events, hence the null checks on
					// tag in both cases below.
					while (event != XmlPullParser.END_DOCUMENT) {
						String tag = parser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (tag != null) {
								// The tag name is compared case-insensitively (ip or IP both
								// match), but attribute names are compared exactly with equals.
								if (tag.equalsIgnoreCase("ip")) {					//identity每一次的IP节点的遍历
									addressIpBean = new AddressIpBean();
									int attrCount = parser.getAttributeCount();
									// Example: <ip name=" A " id="3"/> sets name to "A" and id to
									// "3". Other attributes are ignored, and attributes that are
									// absent leave the bean's fields untouched.
									for (int i=0; i<attrCount; i++) {
										if (parser.getAttributeName(i).equals("name")) {
											String name = parser.getAttributeValue(i).trim();
											addressIpBean.setName(name);
										}
										
										if (parser.getAttributeName(i).equals("vpn")) {
											String vpnip = parser.getAttributeValue(i).trim();
											addressIpBean.setVpnIp(vpnip);
										}
										if (parser.getAttributeName(i).equals("irai")) {
											String iraiip = parser.getAttributeValue(i).trim();
											addressIpBean.setIraiIp(iraiip);
										}
										
										if (parser.getAttributeName(i).equals("id")) {
											String id = parser.getAttributeValue(i).trim();
											addressIpBean.setId(id);
										}
										
										if (parser.getAttributeName(i).equals("simplename")) {
											String simpleName = parser.getAttributeValue(i).trim();
											addressIpBean.setSimpleName(simpleName);
										}
										
										if (parser.getAttributeName(i).equals("englishname")) {
											String englishName = parser.getAttributeValue(i).trim();
											addressIpBean.setEnglishName(englishName);
										}
										
										if (parser.getAttributeName(i).equals("vpndomain")) {
											String vpndomain = parser.getAttributeValue(i).trim();
											addressIpBean.setVpnDomain(vpndomain);
										}
										
										if (parser.getAttributeName(i).equals("iraidomain")) {
											String iraidomain = parser.getAttributeValue(i).trim();
											addressIpBean.setIraiDomain(iraidomain);
										}
										
										if (parser.getAttributeName(i).equals("securitylevel")) {
											String securitylevel = parser.getAttributeValue(i).trim();
											addressIpBean.setSecurityLevel(securitylevel);
										}
									}
								}
							}
							break;
						case XmlPullParser.END_TAG:
							if (tag != null) {								//保存当前已遍历的IP值
								if (tag.equalsIgnoreCase("ip")) {
									// A self-closing <ip/> is reported as a start tag followed by
									// an end tag, so it is still added.
									dataList.add(addressIpBean);
								}
							}
							break;
						default:
							break;
						}
						event = parser.next();
					}
				} catch (Exception e) {
					// The error is swallowed, so any beans completed before it stay in the cached
					// list.
					e.printStackTrace();
				} finally {
					// Closed in finally so the asset stream is released whether or not parsing
					// threw.
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return dataList;
		}
	}
}
