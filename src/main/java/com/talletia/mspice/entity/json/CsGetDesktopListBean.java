/*
 * Builds a list of desktop entries from JSON and carries it with the inherited result code and
 * message. parseDataJson(JSONArray) clears the list and hands each array element to
 * parseDataJson(JSONObject), which maps known keys onto a new Desktop and appends it. Missing keys
 * never throw, since the opt getters fill in 0, "" or false, but a non-object array element does.
 * ifSucc compares result with 0, and toString appends every desktop's own text after the base
 * fields.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CsGetDesktopListBean extends ResultBean {

	public static final String TAG = CsGetDesktopListBean.class.getSimpleName();
	public static final String KEY_MESG = "mesg";
	public static final String KEY_RESULT = "result";
	public static final String KEY_DESKTOPLIST = "desktopList";
	public static final int VALUE_RESULT_SUCC = 0;
	
	/**
	 * Pool type codes matching Desktop.poolType: 0 shared, 1 dedicated, 2 session, 3 session app.
	 */
	public static final int POOLTYPE_SHARE_DESKTOP = 0;
	public static final int POOLTYPE_DEDICATION_DESKTOP = 1;
	public static final int POOLTYPE_SESSION_DESKTOP = 2;
	public static final int POOLTYPE_SESSION_APP = 3;
	
	/**
	 * Created in the constructor and never replaced, so it is never null; getDesktopList returns
	 * this same list, so changes made through it show here.
	 */
	private List<Desktop> desktopLists;

	public CsGetDesktopListBean() {
		desktopLists = new ArrayList<CsGetDesktopListBean.Desktop>();
		setType(TAG);
	}

	public void addDesktop(Desktop desktop) {
		desktopLists.add(desktop);
	}

	/**
	 * Throws IndexOutOfBoundsException when index is negative or not below the list size.
	 */
	public Desktop getDesktop(int index) {
		return desktopLists.get(index);
	}

	public List<Desktop> getDesktopList() {
		return desktopLists;
	}

	@Override
	public boolean ifSucc() {
		return (result == VALUE_RESULT_SUCC);
	}

	/**
	 * Clears first, so parsing replaces rather than adds; if getJSONObject throws JSONException on
	 * a non-object element, the list keeps the desktops parsed before it. An empty array leaves an
	 * empty list.
	 */
	public void parseDataJson(final JSONArray jsonArray) throws Exception {
		desktopLists.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json_app = jsonArray.getJSONObject(i);
			parseDataJson(json_app);
		}
	}

	/**
	 * Appends without clearing, so calling this directly adds to any desktops already held. Each
	 * opt getter falls back on a missing key: for example, an object with only vdId 7 gives a
	 * Desktop with vdId 7, every other int 0, every string "" and defalutVd false.
	 */
	public void parseDataJson(final JSONObject json) throws Exception {
		Desktop desk = new Desktop();

		desk.setVdId(json.optInt(Desktop.KEY_VDID));
		desk.setUserId(json.optInt(Desktop.KEY_USERID));
		desk.setGroupId(json.optInt(Desktop.KEY_GROUPID));
		desk.setPoolId(json.optInt(Desktop.KEY_POOLID));
		desk.setDesktopType(json.optInt(Desktop.KEY_DESKTOPTYPE));
		desk.setPoolType(json.optInt(Desktop.KEY_POOLTYPE));
		// groupName is read as an int, so a non-numeric value under that key becomes 0.
		desk.setGroupName(json.optInt(Desktop.KEY_GROUPNAME));
		desk.setPoolName(json.optString(Desktop.KEY_POOLNAME));
		desk.setOsInfo(json.optInt(Desktop.KEY_OSINFO));
		desk.setPoolState(json.optInt(Desktop.KEY_POOLSTATE));
		desk.setVdName(json.optString(Desktop.KEY_VDNAME));
		desk.setUserType(json.optInt(Desktop.KEY_USERTYPE));
		desk.setVdStatus(json.optInt(Desktop.KEY_VDSTATUS));
		desk.setIcoPath(json.optString(Desktop.KEY_ICOPATH));
		desk.setHostname(json.optString(Desktop.KEY_HOSTNAME));
		desk.setMulticastForceSend(json
				.optInt(Desktop.KEY_MULTICASTFORCESEND));
		desk.setApplicationid(json.optString(Desktop.KEY_APPLICATIONID));
		desk.setUuid(json.optString(Desktop.KEY_UUID));
		// The JSON key is "defaultVd", while the field and setter keep the defalut spelling.
		desk.setDefalutVd(json.optBoolean(Desktop.KEY_DEFALUTVD));

		desktopLists.add(desk);
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing CsGetDesktopListBean; code
	 * outside creates one with outer.new Desktop().
	 */
	public class Desktop{ 
		public static final String TAG = "CsGetDesktopListBean.DesktopList";

		//主要属性
		public static final String KEY_HOSTNAME = "hostname";
		public static final String KEY_ICOPATH = "icoPath";
		public static final String KEY_OSINFO = "osInfo";
		public static final String KEY_POOLNAME = "poolName";
		public static final String KEY_POOLSTATE = "poolState";
		public static final String KEY_POOLTYPE = "poolType";
		public static final String KEY_VDID = "vdId";
		public static final String KEY_VDNAME = "vdName";
		public static final String KEY_VDSTATUS = "vdStatus";
		
		public static final String KEY_DESKTOPTYPE = "desktopType";
		public static final String KEY_USERID = "userId";
		public static final String KEY_GROUPID = "groupId";
		public static final String KEY_GROUPNAME = "groupName";
		public static final String KEY_POOLID = "poolId";
		public static final String KEY_USERTYPE ="userType";
		public static final String KEY_MULTICASTFORCESEND = "multicastForceSend";
		public static final String KEY_APPLICATIONID = "applicationid";
		public static final String KEY_UUID = "uuid";
		public static final String KEY_DEFALUTVD = "defaultVd";
		public static final String KEY_ASSIGN_RELATION = "assignRelationtoString";
		
		
		private int desktopType; //桌面类型
		private int userId; // 分配关系:用户(组)id
		private int groupId;
		private int groupName;
		private int poolId; // 桌面池ID
		private int poolType;	//0	共享
								//1	独享
								//2	会话
		private String poolName; //	桌面池名称
		private int poolState; //桌面池状态
		private int osInfo;	//	OS 类型
		private String icoPath; //桌面ICO图标URL
		private String vdName; //虚机名称
		private int vdId;	//	虚机ID
		private int userType; //	用户类型
		private int vdStatus; //	虚机状态
		private String hostname; //	主机名
		private int multicastForceSend;
		private String applicationid;
		private String uuid;
		private boolean defalutVd;  //  默认桌面

		public int getDesktopType() {
			return desktopType;
		}
		public int getUserId() {
			return userId;
		}
		public int getGroupId() {
			return groupId;
		}
		public int getGroupName() {
			return groupName;
		}
		public int getPoolId() {
			return poolId;
		}
		public int getPoolType() {
			return poolType;
		}
		public String getPoolName() {
			return poolName;
		}
		public int getPoolState() {
			return poolState;
		}
		public int getOsInfo() {
			return osInfo;
		}
		public String getIcoPath() {
			return icoPath;
		}
		public String getVdName() {
			return vdName;
		}
		public int getVdId() {
			return vdId;
		}
		public int getUserType() {
			return userType;
		}
		public int getVdStatus() {
			return vdStatus;
		}
		public String getHostname() {
			return hostname;
		}
		public int getMulticastForceSend() {
			return multicastForceSend;
		}
		public String getApplicationid() {
			return applicationid;
		}
		public String getUuid() {
			return uuid;
		}
		public boolean isDefalutVd() {
			return defalutVd;
		}
		
		/**
		 * Joins userId, groupId and poolId with commas; for example 5, 0 and 12 give "5,0,12", and
		 * unset ids appear as 0.
		 */
		public String getAssignRelation() {
			return userId+","+groupId+","+poolId;
		}
		public void setDesktopType(int desktopType) {
			this.desktopType = desktopType;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
		public void setGroupName(int groupName) {
			this.groupName = groupName;
		}
		public void setPoolId(int poolId) {
			this.poolId = poolId;
		}
		public void setPoolType(int poolType) {
			this.poolType = poolType;
		}
		public void setPoolName(String poolName) {
			this.poolName = poolName;
		}
		public void setPoolState(int poolState) {
			this.poolState = poolState;
		}
		public void setOsInfo(int osInfo) {
			this.osInfo = osInfo;
		}
		public void setIcoPath(String icoPath) {
			this.icoPath = icoPath;
		}
		public void setVdName(String vdName) {
			this.vdName = vdName;
		}
		public void setVdId(int vdId) {
			this.vdId = vdId;
		}
		public void setUserType(int userType) {
			this.userType = userType;
		}
		public void setVdStatus(int vdStatus) {
			this.vdStatus = vdStatus;
		}
		public void setHostname(String hostname) {
			this.hostname = hostname;
		}
		public void setMulticastForceSend(int multicastForceSend) {
			this.multicastForceSend = multicastForceSend;
		}
		public void setApplicationid(String applicationid) {
			this.applicationid = applicationid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public void setDefalutVd(boolean defalutVd) {
			this.defalutVd = defalutVd;
		}
		
		/**
		 * Lists every field on one line, writing defalutVd under the name defaultVd.
		 */
		@Override
		public String toString() {
			return TAG + "{" +
					"vdId = " + vdId +
					",vdName = " + vdName +
					",vdStatus = " + vdStatus +
					",userId = " + userId +
					",userType = " + userType +
					",groupId = " + groupId +
					",groupName = " + groupName +
					",poolId = " + poolId +
					"," +
					"poolType = " + poolType +
					",poolName = " + poolName +
					",poolState = " + poolState +
					",desktopType = " + desktopType +
					",osInfo = " + osInfo +
					",icoPath = " + icoPath +
					",hostname = " + hostname +
					",multicastForceSend = " + multicastForceSend +
					",applicationid = "+ applicationid +
					",uuid = "+ uuid +
					",defaultVd = "+ defalutVd +
					"}" ;
		}
 
	}

	/**
	 * Wraps the base fields and each desktop in braces, for example "CsGetDesktopListBean{type =
	 * CsGetDesktopListBean, result = 0, mesg = ok, ifSucc =
	 * true,CsGetDesktopListBean.DesktopList{...}}"; with no desktops it ends right after ifSucc.
	 */
	@Override
	public String toString() {
		String str = TAG + "{" + super.toString();
		for(Desktop bean : desktopLists){
			str = str + "," + bean.toString();
		}
		return str + "}";
	}
}
