package cn.com.talletia.android.http.multi;

/**
 * 多线程下载结果回调。
 */
public interface MultiDownloadCallBack {

	/** 下载失败；在下载线程中调用 */
	void onHttpError();

	/** 下载完成；在主线程中调用，随后启动安装 */
	void onSuccessTrans();
}
