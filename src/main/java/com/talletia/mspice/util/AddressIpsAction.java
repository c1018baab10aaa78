/*
 * Keeps the server addresses the login list offers: built-in ones come from
 * AddressIPsXMLPareser.LocalCodeParser, and the user's own ones are loaded once per process from a
 * private file into a static list. getAddressData merges both, filters them by name and appends
 * the "new address" entry. writeFile, deleteAddAddressById and getNewAddressId work on that
 * in-memory list, and only writeFile persists it. The name helpers check duplicates, length and
 * script before a name is used. Every access to the user list holds the class lock, either through
 * static synchronized methods or an explicit block, so all threads share one consistent list.
 */
package com.talletia.mspice.util;

import android.content.Context;
import android.util.Xml;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.xmlparser.AddressIPsXMLPareser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * 服务器地址：内置地址（assets/ipconfig/gxdxapp.xml）加用户添加的地址。用户地址在内存中维护，
 * writeFile 时以内置地址相同的 ip 元素格式写入应用私有目录，由 AddressIPsXMLPareser 读回。
 */
public class AddressIpsAction {

	private static final String TAG = AddressIpsAction.class.getSimpleName();

	/** 用户地址文件，位于应用私有目录 */
	private static final String ADD_ADDRESS_FILE = "addaddressip.xml";

	/** “新增地址”项的编号：数字，且小于用户地址编号 */
	private static final String NEW_ADDRESS_ID = "0";

	/** 名称长度上限，汉字按 2 计 */
	private static final int NAME_MAX_LENGTH = 20;

	/**
	 * Null until getAddAddressList first fills it; after that it is the only copy that edits
	 * change, and writeFile rewrites the file from it. It is never reset, so the file is not
	 * reread later in the same process.
	 */
	private static List<AddressIpBean> addAddressList;

	public interface IGetAddresIPListener {
		void getData(List<AddressIpBean> list);
	}

	/**
	 * The delete, id and name helpers pass null and fall back to SingletonContext; otherwise the
	 * application context is used, so no activity is held through this class.
	 */
	private static Context appContext(Context context) {
		return context != null ? context.getApplicationContext() : SingletonContext.getInstance();
	}

	private static File addAddressFile(Context context) {
		return new File(appContext(context).getFilesDir(), ADD_ADDRESS_FILE);
	}

	/** 用户地址，进程内首次使用时从文件读入 */
	@SuppressWarnings("unchecked")
	private static synchronized List<AddressIpBean> getAddAddressList(Context context) {
		// Loads only once: a missing file leaves an empty list, and a later writeFile creates the
		// file.
		if (addAddressList == null) {
			addAddressList = new ArrayList<AddressIpBean>();
			File file = addAddressFile(context);
			if (file.isFile()) {
				addAddressList.addAll((List<AddressIpBean>) new AddressIPsXMLPareser(
						appContext(context), file.getPath()).parser());
			}
		}
		return addAddressList;
	}

	/** 内置地址在前，用户地址在后 */
	private static List<AddressIpBean> getAllAddressList(Context context) {
		// The built-in addresses are parsed again on each call and copied into a new list, so
		// appending user addresses leaves the parser's result untouched.
		List<AddressIpBean> all = new ArrayList<AddressIpBean>(
				new AddressIPsXMLPareser(appContext(context), null).LocalCodeParser());
		// Uses the class lock, the same monitor the static synchronized methods hold, so the user
		// list cannot change while it is copied.
		synchronized (AddressIpsAction.class) {
			all.addAll(getAddAddressList(context));
		}
		return all;
	}

	/**
	 * 内置地址、用户地址，最后是“新增地址”项；filter 非空时只留名称含 filter 的地址（不区分大小写）。
	 * 结果在调用线程上交给 listener。
	 */
	public static void getAddressData(Context context, String filter, IGetAddresIPListener listener) {
		List<AddressIpBean> result = new ArrayList<AddressIpBean>();
		for (AddressIpBean bean : getAllAddressList(context)) {
			if (matches(bean, filter)) {
				result.add(bean);
			}
		}
		// Built on every call and added last even when the filter matched nothing, so the list
		// handed to the listener always has at least one element.
		AddressIpBean newAddress = new AddressIpBean();
		newAddress.setId(NEW_ADDRESS_ID);
		newAddress.setSimpleName(appContext(context).getString(R.string.newaddress_ip));
		result.add(newAddress);
		// With a null listener all the work is still done and the result is dropped.
		if (listener != null) {
			listener.getData(result);
		}
	}

	private static boolean matches(AddressIpBean bean, String filter) {
		if (!StringAction.isAvailable(filter)) {
			return true;
		}
		// Trimmed and lower-cased with Locale.ROOT, so the device locale cannot change how letters
		// compare. For example, " Bei " matches the name "Beijing", and a null name is skipped.
		String key = filter.trim().toLowerCase(Locale.ROOT);
		for (String name : new String[] { bean.getDisPlayName(), bean.getName(), bean.getEnglishName() }) {
			if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** 新增或按编号替换一个用户地址，并写入文件 */
	public static synchronized void writeFile(Context context, AddressIpBean bean) {
		// The stored entry's getId() calls equals, so stored ids must be non-null. The first entry
		// with the same id is replaced; otherwise the bean is appended. Both paths rewrite the
		// whole file, and the nested call re-enters the class lock this method already holds.
		List<AddressIpBean> list = getAddAddressList(context);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(bean.getId())) {
				list.set(i, bean);
				writeFile(context);
				return;
			}
		}
		list.add(bean);
		writeFile(context);
	}

	/** 把内存中的用户地址写入文件 */
	public static synchronized void writeFile(Context context) {
		List<AddressIpBean> list = getAddAddressList(context);
		File file = addAddressFile(context);
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so each call rewrites the full list. On an
			// IOException the error is logged, the file may hold only part of the document, and
			// the in-memory list is unchanged.
			out = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "ipconfig");
			for (AddressIpBean bean : list) {
				serializer.startTag(null, AddressIpBean.IP);
				attribute(serializer, AddressIpBean.NAME, bean.getName());
				attribute(serializer, AddressIpBean.IRAIIP, bean.getIraiIp());
				attribute(serializer, AddressIpBean.VPNIP, bean.getVpnIp());
				attribute(serializer, AddressIpBean.ID, bean.getId());
				attribute(serializer, AddressIpBean.SIMPLENAME, bean.getSimpleName());
				attribute(serializer, AddressIpBean.ENGLISHNAME, bean.getEnglishName());
				attribute(serializer, AddressIpBean.SECURITYLEVEL, bean.getSecurityLevel());
				attribute(serializer, AddressIpBean.VPNTYPE, bean.getVpnType());
				serializer.endTag(null, AddressIpBean.IP);
			}
			serializer.endTag(null, "ipconfig");
			serializer.endDocument();
		} catch (IOException e) {
			Logcat.e(TAG, "writeFile : " + e);
		} finally {
			// Closes in finally even after a failed write; a failure to close is only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void attribute(XmlSerializer serializer, String name, String value)
			throws IOException {
		// A null field is left out rather than written empty, so the reader finds that attribute
		// absent.
		if (value != null) {
			serializer.attribute(null, name, value);
		}
	}

	/** 从内存中删除一个用户地址；内置地址不在此列。写入文件由 writeFile(Context) 完成 */
	public static synchronized void deleteAddAddressById(String id) {
		// Walks backwards so that removing an entry does not skip the one after it. Every entry
		// with this id is removed. Built-in addresses are never in this list.
		List<AddressIpBean> list = getAddAddressList(null);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getId().equals(id)) {
				list.remove(i);
			}
		}
	}

	/** 新用户地址的编号：不小于 AddressIpBean.ADDADDRESSIPBEANID，且大于已有的编号 */
	public static synchronized int getNewAddressId() {
		// With user ids "5" and "abc" and ADDADDRESSIPBEANID below 6, the result is 6: "5" gives
		// 6, and "abc" is logged and skipped. An empty list returns the base value.
		int id = AddressIpBean.ADDADDRESSIPBEANID;
		for (AddressIpBean bean : getAddAddressList(null)) {
			try {
				id = Math.max(id, Integer.parseInt(bean.getId()) + 1);
			} catch (NumberFormatException e) {
				Logcat.e(TAG, "getNewAddressId : " + bean.getId());
			}
		}
		return id;
	}

	/** 名称是否已被内置或用户地址使用（不区分大小写） */
	public static boolean isAddressNameRepeat(String name) {
		// The name must be non-null, because it is trimmed for each comparison while stored names
		// are compared untrimmed. For example, " Office " repeats a stored "office".
		for (AddressIpBean bean : getAllAddressList(null)) {
			for (String used : new String[] { bean.getSimpleName(), bean.getName(), bean.getEnglishName() }) {
				if (used != null && used.equalsIgnoreCase(name.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** 名称过长：汉字按 2、其他字符按 1 计，超过 NAME_MAX_LENGTH */
	public static boolean nametoolong(String name) {
		// Counts per char: "北京Office" is 2+2+6 = 10, and eleven Han characters make 22, which is
		// too long. A null name throws.
		int length = 0;
		for (char c : name.toCharArray()) {
			length += isChinese(c) ? 2 : 1;
		}
		return length > NAME_MAX_LENGTH;
	}

	/** 非空且只含英文字母 */
	public static boolean isEnglish(String name) {
		if (!StringAction.isAvailable(name)) {
			return false;
		}
		for (char c : name.toCharArray()) {
			// Only ASCII letters pass; digits, spaces and accented letters return false.
			if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
				return false;
			}
		}
		return true;
	}

	/** 汉字 */
	public static boolean isChinese(char c) {
		// HAN script covers CJK ideographs only, so full-width punctuation such as "，" belongs to
		// the Common script and counts as 1 in nametoolong.
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}
