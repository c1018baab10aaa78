/*
 * Builds the GetAppVersion request sent to the update server. The main constructor resolves the
 * scheme, host and port through UpdateServerConfig and passes them to BaseHttpRequest, then sets
 * the token, app id, outer flag and the inherited service path and method. The shorter
 * constructors delegate to it with a fresh UpdateServerConfig, a null token, and outer flag "0"
 * unless one is given. Language and device fields are filled from LocaleUtil and android.os.Build
 * when the object is created.
 */
package cn.com.talletia.android.appupdate.http;

import android.content.Context;
import android.os.Build;

import cn.com.talletia.android.appupdate.config.UpdateServerConfig;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.LocaleUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;

/**
 * Description 获取最新版本请求类
 */
public class LatestVersionHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = -7529110635029886082L;

	/** 用户标识 */
	protected String UId;

	/** 出口识别标识 */
	protected String OuterFlag;

	/** 语种信息 */
	protected String LangId = LocaleUtil.getLocaleID();

	/** 终端设备型号 */
	protected String DN = Build.MODEL;

	/** 终端类型 Android */
	protected String DT = "2";

	/** 终端母型 */
	protected String DM = Build.MODEL;

	/** 终端操作系统版本 */
	protected String OSVer = Build.VERSION.RELEASE;

	/** 用户验证令牌，由登录获取 */
	protected String Token;

	/** app应用唯一标识 */
	protected String AppId;

	/** 命令名称：GetAppVersion */
	protected String CommandName;

	/** 当前版本号 */
	protected String CurVer;

	/** 应用包名 */
	protected String packageName;

	public LatestVersionHttpRequest(String AppId, String Token, Context mContext, UpdateServerConfig updateServerConfig, String OuterFlag) {
		// With HTTPS on, the port is always "443" and getPort is skipped; otherwise getPort
		// supplies it, for example "80" by default or "8888" in the test environment.
		super(UpdateServerConfig.getServerHttpsFlag(), updateServerConfig.getIp(),
				UpdateServerConfig.getServerHttpsFlag() ? "443" : updateServerConfig.getPort());
		// getIp and getPort run again here only for logging, so outside the test environment the
		// SSO manager is queried a second time.
		Log.i("LatestVersionHttpRequest", "AppId = " + AppId + " AppUpdateIp = " + updateServerConfig.getIp() + " Port = "
				+ updateServerConfig.getPort() + " HttpsFlag = "
				+ UpdateServerConfig.getServerHttpsFlag());
		this.Token = Token;
		this.AppId = AppId;
		this.OuterFlag = OuterFlag;
		// These inherited fields are assigned after the super call, and with CommandName they
		// select the version lookup on the appExchange service.
		webServicePath = "emm/appExchange";
		webServiceMethod = "service.jssm";
		CommandName = "GetAppVersion";
	}

	public LatestVersionHttpRequest(String AppId, Context mContext){
		// Leaves Token and CurVer null and uses outer flag "0".
		this(AppId, null, mContext, new UpdateServerConfig(mContext), "0");
	}

	public LatestVersionHttpRequest(String AppId, Context mContext, String OuterFlag){
		this(AppId, null, mContext, new UpdateServerConfig(mContext), OuterFlag);
	}

	public LatestVersionHttpRequest(String AppId, String Token, String currentVersion, Context mContext) {
		this(AppId, Token, mContext, new UpdateServerConfig(mContext), "0");
		// CurVer is set after delegation because the delegated constructor takes no version, and
		// the other constructors leave it null.
		this.CurVer = currentVersion;
	}

	// get公共信息start
	public String getLangId() {
		return LangId;
	}

	public void setLangId(String langId) {
		LangId = langId;
	}

	public String getDN() {
		return DN;
	}

	public void setDN(String dN) {
		DN = dN;
	}

	public String getDT() {
		return DT;
	}

	public void setDT(String dT) {
		DT = dT;
	}

	public String getDM() {
		return DM;
	}

	public void setDM(String dM) {
		DM = dM;
	}

	public String getOSVer() {
		return OSVer;
	}

	public void setOSVer(String oSVer) {
		OSVer = oSVer;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getCurVer() {
		return CurVer;
	}

	public void setCurVer(String curVer) {
		CurVer = curVer;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	// get公共信息end

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCommandName() {
		return CommandName;
	}

	/**
	 * @return 用户标识
	 */
	public String getUId() {
		return UId;
	}

	/**
	 * @param uId
	 */
	public void setUId(String uId) {
		UId = uId;
	}

	/**
	 * @return 出口识别标识
	 */
	public String getOuterFlag() {
		return OuterFlag;
	}

	/**
	 * @param outerFlag
	 */
	public void setOuterFlag(String outerFlag) {
		OuterFlag = outerFlag;
	}

}
