package cn.com.talletia.android.logmanager;

/**
 * 文件上传回调，均在主线程调用。
 */
public interface HttpCallBack {

	/** 是否需要进度回调 onLoading */
	boolean isProgress();

	/** 已上传 current 字节，共 count 字节 */
	void onLoading(long count, long current);

	void onFailure(Throwable t, int errorNo, String strMsg);

	/** 上传成功，参数为服务器应答内容 */
	void onSuccess(Object t);
}
