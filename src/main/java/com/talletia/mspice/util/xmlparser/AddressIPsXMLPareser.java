/*
 * Parses ip-list XML into lists of AddressIpBean, like the local reader but without caching and
 * with the extra vpntype attribute. The shared parserStream does the pull-parse and closes the
 * stream it is given. LocalCodeParser feeds it the bundled asset, while parser() feeds it the file
 * at the path passed to the constructor, opened through getInputStream. cryptStream reads that
 * same file in 1024-byte chunks and, when asked, hands each chunk to AESCryptor.encryptPassword.
 */
package com.talletia.mspice.util.xmlparser;

import android.content.Context;
import android.util.Xml;

import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.crypto.AESCryptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 读取本地应用配置XML文件
 */
public class AddressIPsXMLPareser extends XMLParser{

	
	/**
	 * XMLParser stores resourcePath as fileName, and getInputStream opens it as a filesystem path,
	 * not as an asset name.
	 */
	public AddressIPsXMLPareser(Context context, String resourcePath){
		super(context, resourcePath);
	}
	
	/**
	 * Builds a new list on each call, so results are never shared between calls. A null stream
	 * gives an empty list.
	 */
	private List<AddressIpBean> parserStream(InputStream in){
		List<AddressIpBean> list = new ArrayList<AddressIpBean>();
		AddressIpBean addressIpBean = null;
		XmlPullParser parser = Xml.newPullParser();
		if (in != null) {
			try {
				parser.setInput(in, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (tag != null) {
							// Tag names match case-insensitively and attribute names match
							// exactly, as in the local reader.
							if (tag.equalsIgnoreCase("ip")) {					//identity每一次的IP节点的遍历
								addressIpBean = new AddressIpBean();
								int attrCount = parser.getAttributeCount();
								// Example: <ip id="7" vpntype=" x "/> yields id "7" and vpnType
								// "x". Unlisted attributes are skipped.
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
									
									// vpntype is read only by this parser; the cached local reader
									// does not copy it.
									if(parser.getAttributeName(i).equals("vpntype")){
										String vpntype = parser.getAttributeValue(i).trim();
										addressIpBean.setVpnType(vpntype);
									}
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (tag != null) {								//保存当前已遍历的IP值
							if (tag.equalsIgnoreCase("ip")) {
								// A self-closing <ip/> produces both a start and an end event, so
								// it is appended too.
								list.add(addressIpBean);
							}
						}
						break;
					default:
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				// On a parse error the list keeps the beans completed before the failure.
				e.printStackTrace();
			}
		}
		// The stream is closed here on both the success and failure paths, because this method
		// owns the stream it receives.
		try {
			if(in != null )
				in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 读取assets目录中的XML文件
	 */
	public List<AddressIpBean> LocalCodeParser(){
		List<AddressIpBean> list = new ArrayList<AddressIpBean>();
		InputStream in = null;
		try {
			in = cx.getAssets().open("ipconfig/gxdxapp.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the asset failed to open, in is null and parserStream returns an empty list.
		list = parserStream(in);
		return list;
	}

	public List<AddressIpBean> cryptStream(boolean encrypt){
		List<AddressIpBean > ips = new ArrayList<AddressIpBean> ();
		InputStream in = getInputStream();
		// The buffer is reused for every read, and the loop stops once read returns 0 or -1.
		byte[] data = new byte[1024];
		if(in != null){
			try {
				// encryptPassword always receives the full 1024-byte array, whatever count read
				// returned.
				while ((in.read(data)) >0){				
					if(encrypt){
						AESCryptor.encryptPassword(data);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ips;
	}
	
	@Override
	public InputStream getInputStream() {
		// Returns null when the file cannot be opened; parserStream and getRootNode both check for
		// null.
		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	@Override
	public Object parser() {
		// Each call reopens the file, so parser() can be called repeatedly and re-reads the
		// current contents.
		return parserStream(this.getInputStream());
	}
}
