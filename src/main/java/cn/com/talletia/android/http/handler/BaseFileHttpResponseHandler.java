/*
 * Receives the callbacks of HttpManager.getFile on the main thread: onStart, then onProgress
 * calls, then onSuccess or onPopUpErrorDialog. A horizontal 0–100 progress dialog is shown only
 * when the weakly held context is an activity that is not finishing, and both end callbacks
 * dismiss it. Subclasses can change the message, the icon and the progress handling through the
 * overridable methods.
 */
package cn.com.talletia.android.http.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 文件下载的响应处理句柄：下载期间显示进度框，回调都在主线程。
 */
public class BaseFileHttpResponseHandler {

	private static final String TAG = BaseFileHttpResponseHandler.class.getSimpleName();

	private final String filePath;

	/**
	 * Empty until setContext; the weak reference keeps a download from holding on to an activity.
	 */
	protected WeakReference<Context> mContextRef = new WeakReference<Context>(null);

	protected ProgressDialog progressDialog;

	public BaseFileHttpResponseHandler(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setContext(Context context) {
		mContextRef = new WeakReference<Context>(context);
	}

	/** 下载开始：界面存在时显示进度框 */
	public void onStart() {
		Context ctx = mContextRef.get();
		if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			// The dialog cannot be cancelled, so it stays until onSuccess or onPopUpErrorDialog
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getProgressInfo());
			loadProgressDialogIcon(progressDialog);
			progressDialog.show();
		}
	}

	/** 进度框的提示文字 */
	public String getProgressInfo() {
		Context ctx = mContextRef.get();
		String text = ctx == null ? null : new ResourceUtil(ctx).getResourceString("common_downloading_text");
		// A missing context or a missing string gives an empty message rather than null.
		return text == null ? "" : text;
	}

	public void loadProgressDialogIcon(ProgressDialog progressDialog) {
		progressDialog.setIcon(android.R.drawable.stat_sys_download);
	}

	/** 由 HttpManager 调用 */
	public void onProgress(int progress) {
		// When there is no dialog, for example because the context is not an activity, progress is
		// dropped and onSuccessProgress is not called.
		if (progressDialog != null) {
			onSuccessProgress(progress);
		}
	}

	/** 进度更新（0-100），进度框存在时调用 */
	protected void onSuccessProgress(int progress) {
		progressDialog.setProgress(progress);
	}

	public void onSuccess(File file) {
		// A subclass that overrides this should call it, or the progress dialog stays on screen.
		dismiss();
		Log.i(TAG, "download success: " + file);
	}

	public void onPopUpErrorDialog(String strTitle, String strCode, String strMsg) {
		// The progress dialog is dismissed before any error dialog appears. The code is only
		// logged; the dialog shows just the message.
		dismiss();
		Log.w(TAG, "download error code = " + strCode + ", msg = " + strMsg);
		Context ctx = mContextRef.get();
		if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
			new AlertDialog.Builder(ctx).setTitle(strTitle).setMessage(strMsg)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
