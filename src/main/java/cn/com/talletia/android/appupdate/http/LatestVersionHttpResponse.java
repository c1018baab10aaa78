/*
 * Holds the fields of a latest-version reply. When the handlers parse it with Gson, each private
 * field is matched to the JSON key of exactly the same name, so renaming a field changes the key
 * it reads.
 */
package cn.com.talletia.android.appupdate.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 最新版本查询应答。有更新版本时服务器以失败结果码应答，并给出版本信息。
 */
public class LatestVersionHttpResponse extends BaseHttpResponse {

	/** 最新版本号 */
	private String LateVer;
	/** 新版本说明，"\n" 表示换行 */
	private String LateVerDesc;
	/** "1" 为强制更新 */
	private String MustUpdate;
	/** 安装包名 */
	private String PKNM;
	/** 安装包的下载路径 */
	private String AppDL;
	/** 安装包字节数 */
	private String PKSize;
	/** 安装包大小（MB） */
	private String PackageSize;

	public String getLatestVersion() {
		return LateVer;
	}

	public String getLateVerDesc() {
		return LateVerDesc;
	}

	/**
	 * Only exactly "1" means a forced update; any other value, including null, means the update is
	 * optional.
	 */
	public boolean checkIfMustUpdate() {
		return "1".equals(MustUpdate);
	}

	public String getPKNM() {
		return PKNM;
	}

	public String getAppDL() {
		return AppDL;
	}

	public String getPKSize() {
		return PKSize;
	}

	public String getPackageSize() {
		return PackageSize;
	}
}
