/*
 * Static facade over the app's preferences: every getter and setter goes through one lazily built
 * ZteSpAction and its getSpAction() store. Reads pass a fixed string key and a default; writes set
 * one or more keys and then call commitPreference. Several methods share keys and must stay
 * consistent: irai_name backs both getLastUserName and getDefaultPos, and vpn_adIp backs
 * getLastVPNIp and isInLan. Two fixed address sets classify a VPN address so that
 * saveAddressIpBean can fill in a missing VPN type.
 */
package com.talletia.mspice;

import android.text.TextUtils;

import com.talletia.mspice.util.TimeUtil;

import java.util.HashSet;
import java.util.Set;

public class SpUtils {
	
	/**
	 * Public so other code can name the same key that getExtrakeyArray and saveExtrakeyArray use.
	 */
	public static final String XML_KEY_EXTRAKEY_ARRAY = "extrakeyArray";

	/**
	 * Set once by init and then only read; volatile so the unlocked null check in getZteSpAction
	 * sees a fully initialized instance published by another thread.
	 */
	private static volatile ZteSpAction mZteSpAction = null;

	/**
	 * Addresses matched by isDPVPNAddress as whole strings, with no trimming or normalisation.
	 */
	private static final Set<String> dbvpnaddress = new HashSet<String>() {
		{
			add("203.0.113.1");
			add("203.0.113.2");
			add("203.0.113.3");
			add("203.0.113.4");
		}
	};
	/**
	 * Addresses matched by isSFVPNAddress; saveAddressIpBean uses membership here to choose "sf"
	 * over "dp" when no VPN type is given.
	 */
	private static final Set<String> sfvpnaddress = new HashSet<String>() {
		{
			add("203.0.113.5");
			add("203.0.113.6");
			add("203.0.113.7");
			add("203.0.113.8");
			add("203.0.113.9");
			add("203.0.113.10");
			add("203.0.113.11");
			add("203.0.113.12");
			add("203.0.113.13");
			add("203.0.113.14");
			add("203.0.113.15");
			add("203.0.113.16");
			add("203.0.113.17");
			add("203.0.113.18");
		}
	};

	/**
	 * True only when the stored gesture flag (true if never saved) is set and isNeedTimePassword
	 * is false; because isNeedTimePassword returns false, the result currently equals the flag
	 * written by saveOpenGestureMode.
	 */
	public static boolean IsOpenGesture() {
		return (getZteSpAction().getSpAction().getBooleanValue("appIsOpenGesture", true)) && !isNeedTimePassword();
	}

	/**
	 * Generic read of any boolean key: the first argument is the key and the second is the default
	 * returned when the key is absent.
	 */
	public static boolean getBooleanValue(String XML_KEY_SHOWWIZARD, boolean NEED_TIME_PASSWORLD) {
		return getZteSpAction().getSpAction().getBooleanValue(XML_KEY_SHOWWIZARD, NEED_TIME_PASSWORLD);
	}

	public static String getStringValue(String key, String defValue) {
		return getZteSpAction().getSpAction().getStringValue(key, defValue);
	}

	/**
	 * Reads the key written by saveCanvasInputHandelef, returning the given string when nothing
	 * was saved.
	 */
	public static String getCanvasInputHandelef(String string) {
		return getZteSpAction().getSpAction().getStringValue("canvasInputHandler", string);
	}

	/**
	 * Reads the city half of the pair saved by saveDomainSelectedStr; returns an empty string when
	 * unset.
	 */
	public static String getCitynameSelectedStr() {
		return getZteSpAction().getSpAction().getStringValue("cityname_selected", "");
	}

	public static boolean getDebugMode() {
		return getZteSpAction().getSpAction().getBooleanValue("debugMode", false);
	}

	/**
	 * The four default-address methods come from ZteSpAction itself rather than from stored
	 * preferences.
	 */
	public static String getDefaultAppUpdateAddr() {
		return getZteSpAction().getDefaultAppUpdateAddr();
	}

	public static String getDefaultInternetPingAddr() {
		return getZteSpAction().getDefaultInternetPingAddr();
	}

	public static String getDefaultIraiAddr() {
		return getZteSpAction().getDefaultIraiAddr();
	}

	/**
	 * Looks up the position for the last saved user name; with no name saved, the key becomes just
	 * "dfchoose_", whose default is 0.
	 */
	public static int getDefaultPos() {
		return getDefaultPos(getZteSpAction().getSpAction().getStringValue("irai_name", ""));
	}

	/**
	 * Per-user key: for name user1 it reads dfchoose_user1, the same key saveDefaultPos writes,
	 * and returns 0 when absent.
	 */
	public static int getDefaultPos(String name) {
		return getZteSpAction().getSpAction().getIntValue("dfchoose_" + name, 0);
	}

	public static String getDefaultVpnAddr() {
		return getZteSpAction().getDefaultVpnAddr();
	}

	public static String getDomainServerStr() {
		return getZteSpAction().getSpAction().getStringValue("domain_server", "");
	}

	/**
	 * Defaults to the text "[]", so callers get an empty array literal rather than an empty string
	 * when nothing was saved.
	 */
	public static String getExtrakeyArray() {
		return getZteSpAction().getSpAction().getStringValue(XML_KEY_EXTRAKEY_ARRAY, "[]");
	}
	/**
	 * The file-mode getters below default to FILE_MODE_GRID and FILE_MODE_TIME_ASE; any other
	 * stored string is returned as is.
	 */
	public static String FILE_MODE_LIST = "list";
	public static String FILE_MODE_GRID = "grid";
	public static String FILE_MODE_NAEM_ASE = "name_ase";
	public static String FILE_MODE_NAEM_DES = "name_des";
	public static String FILE_MODE_TIME_ASE = "time_ase";
	public static String FILE_MODE_TIME_DES = "time_des";
	public static String FILE_MODE_SIZE_ASE = "size_ase";
	public static String FILE_MODE_SIZE_DES = "size_des";
	
	public static String getFileListMode() {
		return getZteSpAction().getSpAction().getStringValue("file_list_mode", FILE_MODE_GRID);
	}
	public static String getFileOrderMode() {
		return getZteSpAction().getSpAction().getStringValue("file_order_mode", FILE_MODE_TIME_ASE);
	}

	public static String getInneripSelectedStr() {
		return getZteSpAction().getSpAction().getStringValue("innerip_selected", "");
	}

	public static String getIraiUpdataAddress() {
		return getZteSpAction().getIraiUpdataAddress();
	}
	
	public static String getLastIRAIIp() {
		return getZteSpAction().getSpAction().getStringValue("irai_adIp", "");
	}

	/**
	 * 桌面位置信息id，记录上次连接的address
	 * 
	 * @return
	 */
	public static String getLastIdAddress() {
		return getZteSpAction().getSpAction().getStringValue("idAddress", "");
	}

	public static String getLastIdAddressName() {
		return getZteSpAction().getSpAction().getStringValue("nameAddress", "");
	}

	/**
	 * The port is kept as a string and defaults to "443" until saveAddressIpBean or
	 * saveLastAddressInfo stores one.
	 */
	public static String getLastIpPort() {
		return getZteSpAction().getSpAction().getStringValue("adIp_port", "443");
	}

	/**
	 * Same key that getDefaultPos() uses to build its per-user lookup.
	 */
	public static String getLastUserName() {
		return getZteSpAction().getSpAction().getStringValue("irai_name", "");
	}

	public static String getLastVPNIp() {
		return getZteSpAction().getSpAction().getStringValue("vpn_adIp", "");
	}

	public static String getLogoName() {
		return getZteSpAction().getSpAction().getStringValue("logoname", "w100Logo");
	}

	/**
	 * 获取上次隐私协议是否已同意
	 * 
	 * @return true:已同意 false:未同意
	 */
	public static boolean getPrivateAgreement() {
		return getZteSpAction().getSpAction().getBooleanValue("private_agreement", false);
	}

	/**
	 * Holds the date string written by savePrivateAgreement each time the agreement flag is saved.
	 */
	public static String getPrivateAgreementDate() {
		return getZteSpAction().getSpAction().getStringValue("private_agreement_date", "");
	}

	public static String getSearchHistKey() {
		return getZteSpAction().getSpAction().getStringValue("search_history", "");
	}

	public static String getUpdateMd5() {
		return getZteSpAction().getSpAction().getStringValue("updateMD5", "");
	}

	/**
	 * 默认开启VPN访问方式
	 * 
	 * @return
	 */
	public static boolean getVPNMode() {
		return getZteSpAction().getSpAction().getBooleanValue("vpnMode", true);
	}

	/**
	 * Defaults to "dp", the same type saveAddressIpBean picks for an address outside the sf set.
	 */
	public static String getVPNType() {
		return getZteSpAction().getSpAction().getStringValue("vpnType", "dp");
	}
	
	/**
	 * The fast path reads the volatile field without locking; only the first callers fall into the
	 * synchronized init.
	 */
	private static ZteSpAction getZteSpAction() {
		if (mZteSpAction == null) {
			init();
		}
		return mZteSpAction;
	}

	/**
	 * The second null check inside the lock stops two racing threads from building two instances.
	 * The field is assigned only after initSp, so no caller sees an uninitialized store.
	 */
	private static synchronized void init() {
		if (mZteSpAction == null) {
			ZteSpAction action = new ZteSpAction();
			action.initSp(action.getDefaultAppSimpleName());
			mZteSpAction = action;
		}
	}

	/**
	 * A null address returns false without querying the set.
	 */
	public static boolean isDPVPNAddress(String vpnIP) {
		return vpnIP != null && dbvpnaddress.contains(vpnIP);
	}

	/**
	 * Counts as in-LAN when vpn_adIp is null or empty, so saving an empty vpnIp through
	 * saveAddressIpBean or saveLastAddressInfo makes this true.
	 */
	public static boolean isInLan() {
		return TextUtils.isEmpty(getZteSpAction().getSpAction().getStringValue("vpn_adIp", ""));
	}

	/**
	 * 默认不开启时间锁
	 * 
	 * @return
	 */
	public static boolean isNeedTimePassword() {
		return false;
	}

	/**
	 * The argument is only the default used when appIsOpenSpeed was never saved.
	 */
	public static boolean isOpenSpeed(boolean needShowSpeed) {
		return getZteSpAction().getSpAction().getBooleanValue("appIsOpenSpeed", needShowSpeed);
	}

	public static boolean isSFVPNAddress(String vpnIP) {
		return vpnIP != null && sfvpnaddress.contains(vpnIP);
	}

	public static boolean isSetingAlertWindow(boolean def) {
		return getZteSpAction().getSpAction().getBooleanValue("alert_window", def);
	}

	/**
	 * Stores the whole connection record (location id and name, addresses, port and VPN type) and
	 * commits once after all writes, so the keys read by getLastIdAddress, getLastIpPort,
	 * getVPNType and isInLan change together.
	 */
	public static void saveAddressIpBean(String idAddress, String nameAddress, String adIp, String vpnIp, String port, String vpnType) {
		// vpnType is filled in only when it is null or whitespace and a non-blank VPN address
		// exists: an address in sfvpnaddress yields "sf", and any other yields "dp". If both are
		// blank, the given vpnType is stored as is.
		if ((vpnType == null || vpnType.trim().length() == 0) && (vpnIp != null && vpnIp.trim().length() != 0)) {
			if (isSFVPNAddress(vpnIp)) {
				vpnType = "sf";
			} else {
				vpnType = "dp";
			}
		}
		getZteSpAction().getSpAction().setKeyByString("idAddress", idAddress);
		getZteSpAction().getSpAction().setKeyByString("nameAddress", nameAddress);

		getZteSpAction().getSpAction().setKeyByString("irai_adIp", adIp);
		getZteSpAction().getSpAction().setKeyByString("vpn_adIp", vpnIp);
		getZteSpAction().getSpAction().setKeyByString("adIp_port", port);
		getZteSpAction().getSpAction().setKeyByString("vpnType", vpnType);
		// Saving an address this way always turns off the time-password flag that
		// saveOpenTimePasswordMode sets.
		getZteSpAction().getSpAction().setKeyByBoolean("appIsOpenTimePassword", false);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveCanvasInputHandelef(String canvasinputHandler) {
		getZteSpAction().getSpAction().setKeyByString("canvasInputHandler", canvasinputHandler);
		getZteSpAction().getSpAction().commitPreference();
	}

	/**
	 * Writes the per-user key dfchoose_<username> that getDefaultPos reads.
	 */
	public static void saveDefaultPos(String username, int defaultChoose) {
		getZteSpAction().getSpAction().setKeyByInt("dfchoose_" + username, defaultChoose);
		getZteSpAction().getSpAction().commitPreference();
	}

	/**
	 * Both selections are written before one commit, so the city and inner IP stay paired.
	 */
	public static void saveDomainSelectedStr(String cityname_selected, String innerip_selected) {

		getZteSpAction().getSpAction().setKeyByString("cityname_selected", cityname_selected);
		getZteSpAction().getSpAction().setKeyByString("innerip_selected", innerip_selected);

		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveDomainServerStr(String domainServerstr) {
		getZteSpAction().getSpAction().setKeyByString("domain_server", domainServerstr);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveExtrakeyArray(String extrakeyArray) {
		getZteSpAction().getSpAction().setKeyByString(XML_KEY_EXTRAKEY_ARRAY, extrakeyArray);
		getZteSpAction().getSpAction().commitPreference();
	}
	
	public static void saveFileListMode(String fileListMode) {
		getZteSpAction().getSpAction().setKeyByString("file_list_mode", fileListMode);
		getZteSpAction().getSpAction().commitPreference();
	}
	
	public static void saveFileOrderMode(String fileOrderMode) {
		getZteSpAction().getSpAction().setKeyByString("file_order_mode", fileOrderMode);
		getZteSpAction().getSpAction().commitPreference();
	}
	

	public static void saveIdAddress(String idAddress) {
		getZteSpAction().getSpAction().setKeyByString("idAddress", idAddress);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveIraiIp(String iraiIp) {
		getZteSpAction().getSpAction().setKeyByString("irai_adIp", iraiIp);
		getZteSpAction().getSpAction().commitPreference();
	}

	/**
	 * Like saveAddressIpBean, but it leaves nameAddress and vpnType untouched, infers no type and
	 * does not reset the time-password flag.
	 */
	public static void saveLastAddressInfo(String vpnIp, String iraiIp, String idAddress, String port) {
		getZteSpAction().getSpAction().setKeyByString("vpn_adIp", vpnIp);
		getZteSpAction().getSpAction().setKeyByString("irai_adIp", iraiIp);
		getZteSpAction().getSpAction().setKeyByString("adIp_port", port);
		getZteSpAction().getSpAction().setKeyByString("idAddress", idAddress);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveLastIdAddressName(String nameAddress) {
		getZteSpAction().getSpAction().setKeyByString("nameAddress", nameAddress);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveLastUserName(String username) {
		getZteSpAction().getSpAction().setKeyByString("irai_name", username);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveLogoName(String logoname) {
		getZteSpAction().getSpAction().setKeyByString("logoname", logoname);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveOpenGestureMode(boolean isOpenGesture) {
		getZteSpAction().getSpAction().setKeyByBoolean("appIsOpenGesture", isOpenGesture);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveOpenSpeed(boolean needShowSpeed) {
		getZteSpAction().getSpAction().setKeyByBoolean("appIsOpenSpeed", needShowSpeed);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveOpenTimePasswordMode(boolean isOpenTimePassword) {
		getZteSpAction().getSpAction().setKeyByBoolean("appIsOpenTimePassword", isOpenTimePassword);
		getZteSpAction().getSpAction().commitPreference();
	}

	/**
	 * 设置隐私协议已同意
	 * 
	 * @param privateAgreement
	 */
	public static void savePrivateAgreement(boolean privateAgreement) {
		// The current date from TimeUtil is stored with the flag whether the flag is true or
		// false, so getPrivateAgreementDate reflects the last save, not the first agreement.
		getZteSpAction().getSpAction().setKeyByBoolean("private_agreement", privateAgreement);
		getZteSpAction().getSpAction().setKeyByString("private_agreement_date", TimeUtil.getCurrentDateStr());
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveSearchHistKey(String key) {
		getZteSpAction().getSpAction().setKeyByString("search_history", key);
		getZteSpAction().getSpAction().commitPreference();
	}

	public static void saveSetingAlertWindow(boolean alert) {
		getZteSpAction().getSpAction().setKeyByBoolean("alert_window", alert);
		getZteSpAction().getSpAction().commitPreference();
	}
	
	
	/**
	 * Generic boolean write with an immediate commit; the first argument is the key despite its
	 * name.
	 */
	public static void setKeyByBoolean(String XML_KEY_hasSilentUpdate, boolean b) {
		SpUtils.getZteSpAction().getSpAction().setKeyByBoolean(XML_KEY_hasSilentUpdate, b);
		SpUtils.getZteSpAction().getSpAction().commitPreference();
	}
	public static void saveUpdateMD5(String updateMD5) {
		getZteSpAction().getSpAction().setKeyByString("updateMD5", updateMD5);
		getZteSpAction().getSpAction().commitPreference();
	}



}
