/*
 * Base handler that HttpManager.post drives on the main thread: first onStart, then
 * dispatchResponse or dispatchFailure, each ending in onFinish. Both non-200 statuses and
 * connection failures end in onPopUpErrorDialog. The progress dialog and the error dialogs appear
 * only when the flag is on and the weakly held context is an activity that is not finishing.
 */
package cn.com.talletia.android.http.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.resource.util.ResourceUtil;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;

/**
 * 异步 HTTP 请求的响应处理句柄，所有回调都在主线程执行。
 * 响应解析为 T（取自子类的泛型参数）：结果码成功时 onSuccessTrans，否则 onFailureTrans
 * （响应无法解析时参数为 null）；HTTP 状态错误时 onPopUpHttpErrorDialogPre；
 * 网络连接失败时 onFailure。每个请求最后都调用 onFinish。
 */
public class BaseAsyncHttpResponseHandler<T> {

	private static final String TAG = BaseAsyncHttpResponseHandler.class.getSimpleName();

	/** 网络连接失败时的错误码 */
	public static final String HTTP_ERROR_CODE_NETWORK = "-1";

	/**
	 * Held weakly so a pending request does not keep an activity alive. It is empty until
	 * setContext, so without a context no dialogs or titles are produced.
	 */
	protected WeakReference<Context> mContextRef = new WeakReference<Context>(null);

	/** 请求期间是否显示进度框，出错时是否弹出错误框 */
	protected boolean isShowDialogFlag = true;

	private ProgressDialog progressDialog;

	public BaseAsyncHttpResponseHandler() {
	}

	public BaseAsyncHttpResponseHandler(boolean isShowDialogFlag) {
		this.isShowDialogFlag = isShowDialogFlag;
	}

	public void setContext(Context context) {
		mContextRef = new WeakReference<Context>(context);
	}

	/** 请求开始，主线程 */
	public void onStart() {
		Activity act = aliveActivity();
		if (act != null) {
			// The dialog is indeterminate and cannot be cancelled. Only onFinish dismisses it, so
			// every started request has to reach onFinish.
			progressDialog = ProgressDialog.show(act, null, new ResourceUtil(act).getResourceString("common_loading_text"), true, false);
		}
	}

	/**
	 * Does nothing by default; subclasses override these two hooks to act on the parsed reply.
	 */
	public void onSuccessTrans(T responseModelVO) {
	}

	public void onFailureTrans(T responseModelVO) {
	}

	/** 网络连接失败；默认转为 HTTP 错误提示 */
	public void onFailure(Throwable th, String content) {
		Log.w(TAG, "http failure: " + content, th);
		// Sends network failures down the HTTP error path with code "-1", so a subclass that
		// overrides onPopUpHttpErrorDialogPre sees them too.
		onPopUpHttpErrorDialogPre(titleText(), HTTP_ERROR_CODE_NETWORK, content);
	}

	/** HTTP 错误，弹出错误提示前调用 */
	public void onPopUpHttpErrorDialogPre(String strTitle, String strCode, String strMsg) {
		onPopUpErrorDialog(strTitle, strCode, strMsg);
	}

	/** 通用错误提示：显示对话框标记打开且界面仍在时弹出对话框 */
	public void onPopUpErrorDialog(String strTitle, String strCode, String strMsg) {
		Log.w(TAG, "error code = " + strCode + ", msg = " + strMsg);
		Activity act = aliveActivity();
		if (act != null) {
			// With a code the message reads, for example, "[404] Not found"; a null code shows the
			// message alone.
			new AlertDialog.Builder(act).setTitle(strTitle)
					.setMessage(strCode == null ? strMsg : "[" + strCode + "] " + strMsg)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	public void onFinish() {
		// The field is null after the first call, so a second call does nothing. Errors from
		// dismissing, such as when the window is already gone, are only logged.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Log.w(TAG, "dismiss progress dialog error", e);
			}
			progressDialog = null;
		}
	}

	/** 结果是否成功：BaseHttpResponse 看结果码，其他类型不为 null 即成功 */
	protected boolean isSuccessResponse(T responseModelVO) {
		// For example, RC "0" is success, while RC "1" or a null reply is failure.
		if (responseModelVO instanceof BaseHttpResponse) {
			return ((BaseHttpResponse) responseModelVO).isSuccess();
		}
		return responseModelVO != null;
	}

	/** 由 HttpManager 在主线程调用：HTTP 已应答 */
	@SuppressWarnings("unchecked")
	public void dispatchResponse(int statusCode, String body) {
		// The finally block runs onFinish once after any outcome, even when a callback throws.
		try {
			if (statusCode != HttpURLConnection.HTTP_OK) {
				onPopUpHttpErrorDialogPre(titleText(), String.valueOf(statusCode), body);
				return;
			}
			T resp = null;
			try {
				// A body that is not valid JSON is logged and leaves resp null, which
				// isSuccessResponse treats as failure.
				resp = (T) new Gson().fromJson(body, getResponseType());
			} catch (Exception e) {
				Log.w(TAG, "parse response error: " + body, e);
			}
			if (isSuccessResponse(resp)) {
				onSuccessTrans(resp);
			} else {
				onFailureTrans(resp);
			}
		} finally {
			onFinish();
		}
	}

	/** 由 HttpManager 在主线程调用：网络连接失败 */
	public void dispatchFailure(Throwable th) {
		try {
			// Uses the throwable's message, or the throwable's own text when the message is null.
			onFailure(th, String.valueOf(th.getMessage() == null ? th : th.getMessage()));
		} finally {
			onFinish();
		}
	}

	/** 响应类型：子类给出的泛型参数，或其类型变量的上界 */
	public Type getResponseType() {
		// Walks up from the concrete class, and the first generic superclass with a usable
		// argument wins. For a subclass declared as extending BaseAsyncHttpResponseHandler<R>, the
		// result is R.
		for (Class<?> c = getClass(); c != null && c != BaseAsyncHttpResponseHandler.class; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
				// A type variable appears when a generic subclass is used without a concrete
				// argument, and its first bound is used instead. For example, T extends
				// EMMConfigHttpResponse gives EMMConfigHttpResponse.
				if (arg instanceof TypeVariable) {
					arg = ((TypeVariable<?>) arg).getBounds()[0];
				}
				// An argument or bound of Object is skipped, and the search continues with the
				// next superclass.
				if (arg != Object.class) {
					return arg;
				}
			}
		}
		// Fallback when no concrete type is found, so the reply is still parsed for its result
		// fields.
		return BaseHttpResponse.class;
	}

	private String titleText() {
		Context ctx = mContextRef.get();
		return ctx == null ? null : new ResourceUtil(ctx).getResourceString("common_dialog_title_info");
	}

	private Activity aliveActivity() {
		Context ctx = mContextRef.get();
		// A dialog needs the flag, an activity context and an activity that is not finishing; any
		// other context shows nothing.
		if (isShowDialogFlag && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
			return (Activity) ctx;
		}
		return null;
	}
}
