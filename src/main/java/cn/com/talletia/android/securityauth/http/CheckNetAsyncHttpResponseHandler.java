/*
 * Turns a request's outcome into a reachability verdict for the inner or outer network. The stored
 * context and flag are passed to the subclass callbacks.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;

/**
 * 网络可达性检查：服务器有应答（无论结果码）为可达，连接失败或 HTTP 错误为不可达。
 */
public abstract class CheckNetAsyncHttpResponseHandler<T> extends BaseAsyncHttpResponseHandler<T> {

	private final Context checkContext;
	private final boolean isCheckOuter;

	public CheckNetAsyncHttpResponseHandler(Context context, boolean isCheckOuter) {
		super(false);
		this.checkContext = context;
		this.isCheckOuter = isCheckOuter;
	}

	public abstract void onNetEnable(Context context, boolean isCheckOuter);

	public abstract void onNetUnValible(Context context, boolean isCheckOuter);

	@Override
	public void onSuccessTrans(T responseModelVO) {
		onNetEnable(checkContext, isCheckOuter);
	}

	@Override
	public void onFailureTrans(T responseModelVO) {
		onNetEnable(checkContext, isCheckOuter);
	}

	@Override
	public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
		onNetUnValible(checkContext, isCheckOuter);
	}
}
