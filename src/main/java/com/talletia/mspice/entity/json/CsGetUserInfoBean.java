/*
 * Holds a user's profile and password-policy values, as ints and strings, plus two lists: client
 * entries and picture entries. Both lists are public fields created empty in the constructor, so
 * callers fill them directly, and the two lookup methods scan them for the entry whose type is
 * "100". ifSucc compares result with 0. toString adds the profile values and both lists after the
 * base fields.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户信息的返回值
 *
 */
public class CsGetUserInfoBean extends ResultBean {
	/**
	 * Used as the type value, so it is "CsGetUserInfo" rather than the class name.
	 */
	public static final String TAG = "CsGetUserInfo";
	public static final String KEY_RESULT = "result";
	public static final String KEY_MESG = "mesg";
	public static final String KEY_USERNAME= "username";
	public static final String KEY_AUTOUPDATE = "autoUpdate";
	public static final String KEY_CLIENTVERSION = "clientVersion";
	public static final String KEY_STRONGPASSWORD = "strongPassword";
	public static final String KEY_MODIFYPASSWORD = "modifyPassword";
	public static final String KEY_PASSWORD_LEFT_VALID_DAYS = "passwordLeftValidDays";
	public static final String KEY_PASSWORD_NOTIFY_DAYS = "passwordNotifyDays";
	public static final String KEY_PASSWORD_VALID_DAYS = "passwordValidDays";
	/**
	 * The key is "alias", while the field and accessors use alia.
	 */
	public static final String KEY_ALIAS = "alias";
	public static final String KEY_TELEPHONE = "telephone";
	public static final String KEY_EMAIL = "email";
	/**
	 * Type value that the two lookup methods match on, compared as strings.
	 */
	public static final String W100_CLIENT_TYPE = "100";
	public static final String W100_LOGO_TYPE = "100";

	public static final int VALUE_RESULT_SUCC = 0;
	public static final int VALUE_MODIFY_PASSWORD_NO = 0;
	public static final int VALUE_MODIFY_PASSWORD_YES = 1;
	public static final int VALUE_AUTO_UPDATE_NO = 0; // 自动更新: 0：不更新 1：需要更新
	public static final int VALUE_AUTO_UPDATE_YES = 1;
	public static final int VALUE_STRONG_PASSWORD_NO = 0; // 强密码: 0：不是 1：是
	public static final int VALUE_STRONG_PASSWORD_YES = 1;

	private String alia;
	private int autoUpdate;
	private String clientVersion;
	private String email;
	private int modifyPassword;
	/**
	 * All three day counts are plain ints with no range check and read 0 until set.
	 */
	private int passwordLeftValidDays;
	private int passwordNotifyDays;
	private int passwordValidDays;
	private int strongPassword;
	private String telephone;
	private String username;
	/**
	 * Never null after construction, but an element may be null; getClientBeanByType skips null
	 * elements.
	 */
	public List<ClientBean> clients;
	public List<PictureEntityBean> pictureEntitys;
	
	public CsGetUserInfoBean() {
		clients =  new ArrayList<ClientBean>();
		pictureEntitys =  new ArrayList<PictureEntityBean>();
		setType(TAG);
	}
	public String getAlia() {
		return alia;
	}

	public int getAutoUpdate() {
		return autoUpdate;
	}
	
	/**
	 * Returns the first non-null entry whose clientType equals "100": for types ["200", "100",
	 * "100"] it returns the second entry. If none matches or the list is empty it returns null, so
	 * callers must check.
	 */
	public ClientBean getClientBeanByType(){
		for(ClientBean ele : clients){
			if(ele != null && W100_CLIENT_TYPE.equals(ele.getClientType()))
				return ele;
		}
		return null;
	}

	public String getClientVersion() {
		return clientVersion;
	}
	public String getEmail() {
		return email;
	}

	public int getModifyPassword() {
		return modifyPassword;
	}

	public int getPasswordLeftValidDays() {
		return passwordLeftValidDays;
	}
	public int getPasswordNotifyDays() {
		return passwordNotifyDays;
	}
	public int getPasswordValidDays() {
		return passwordValidDays;
	}
	
	/**
	 * Same scan as getClientBeanByType, over pictureEntitys, matching getType() against "100";
	 * returns null when none matches.
	 */
	public PictureEntityBean getPictureEntityBeanByType(){
		for(PictureEntityBean ele : pictureEntitys){
			if(ele != null && W100_LOGO_TYPE.equals(ele.getType()))
				return ele;
		}
		return null;
	}
	
	public int getStrongPassword() {
		return strongPassword;
	}
	
	public String getTelephone() {
		return telephone;
	}
	public String getUsername() {
		return username;
	}
	
	
	@Override
	public boolean ifSucc() {
		return (result == VALUE_RESULT_SUCC);
	}

	
	
	public void setAlia(String alia) {
		this.alia = alia;
	}
	
	public void setAutoUpdate(int autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	public void setModifyPassword(int modifyPassword) {
		this.modifyPassword = modifyPassword;
	}
	public void setPasswordLeftValidDays(int passwordLeftValidDays) {
		this.passwordLeftValidDays = passwordLeftValidDays;
	}

	
	public void setPasswordNotifyDays(int passwordNotifyDays) {
		this.passwordNotifyDays = passwordNotifyDays;
	}
	public void setPasswordValidDays(int passwordValidDays) {
		this.passwordValidDays = passwordValidDays;
	}
	public void setStrongPassword(int strongPassword) {
		this.strongPassword = strongPassword;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUsername(String username) {
		this.username = username;
	}



	/**
	 * Prints clients through the list's toString, which calls each ClientBean's toString;
	 * ClientBean defines none, so its entries print as class name and hash.
	 */
	@Override
	public String toString() {
		return TAG +"{" 
				+ super.toString() 
				+ ",username:"+username
				+ "autoUpdate:" + autoUpdate
				+ ",clientVersion:" + clientVersion
				+ ",strongPassword :" + strongPassword 
				+ ",modifyPassword:" + modifyPassword
				+ ",passwordLeftValidDays:"+passwordLeftValidDays
				+ ",passwordNotifyDays:"+passwordNotifyDays
				+ ",passwordValidDays:"+passwordValidDays
				+" clients: "+clients.toString()
				+" pictureEntity: "+pictureEntitys.toString();
	}
}
