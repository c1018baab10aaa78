/*
 * Reads the upload URL from the config xml on each call and checks that the log file exists. It
 * then hands the file, with a userId form field, to an upload task whose callback only logs the
 * outcome.
 */
package cn.com.talletia.android.logmanager;

import android.content.Context;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.io.File;
import java.util.Map;

/**
 * 日志上传：把单点登录日志文件上传到 map_sso_config 中 sso_log_upload_url 指定的地址。
 */
public class LogManagerUtil {

	private static final String TAG = LogManagerUtil.class.getSimpleName();

	private final Context context;

	public LogManagerUtil(Context context) {
		this.context = context;
	}

	public void uploadSSOAuthLogToServer(String userId) {
		ResourceUtil ru = new ResourceUtil(context);
		// A missing resource gives an empty map, so url is null and the method stops below.
		Map<String, String> config = ru.getResourceHashMap(ru.getResourceIdResNameAndResType("map_sso_config", "xml"));
		String url = config.get("sso_log_upload_url");
		File file = LogTools.getSSOAuthLogFile();
		// Nothing is sent when the URL is empty or when the log path is absent or is a directory.
		if (StringUtil.isEmpty(url) || !file.isFile()) {
			LogTools.w(TAG, "no sso log or no sso_log_upload_url");
			return;
		}
		FileParams params = new FileParams();
		params.getUrlParams().put("userId", userId);
		// The file length is passed alongside the file. Progress is switched off, so onLoading
		// stays empty.
		new HttpUrlFileTask(params, new HttpCallBack() {
			@Override
			public boolean isProgress() {
				return false;
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogTools.w(TAG, "upload sso log fail: " + errorNo + " " + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				LogTools.d(TAG, "upload sso log success: " + t);
			}
		}, file.length(), file).execute(url);
	}
}
