/*
 * Downloads a cloud file into the app's external file directory and then opens it with an
 * ACTION_VIEW intent. download stores the target file and MIME type in fields and runs a
 * DownloadProgress on a new thread, which records success in isDownloaded. open reads those fields
 * afterwards, so it always acts on the most recent download and must come after it.
 */
package com.talletia.ispace;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.ispace.webdav.DownloadProgress;
import com.talletia.ispace.webdav.request.DownloadReq;
import com.talletia.mspice.AppInit;

import java.io.File;

/**
 * 打开云空间里的文件：先下载到应用的文件目录，再交给能打开该类型的应用
 */
public class OpenFileAction {
	private static final String TAG = OpenFileAction.class.getSimpleName();
	private Context cx;
	private Handler handler;
	private File file;
	private String mimeType;
	private volatile boolean isDownloaded = false;

	public OpenFileAction(Context cx, Handler handler) {
		this.cx = cx;
		this.handler = handler;
	}

	/**
	 * 先向 handler 发 66（正在打开），下载结束后发 code：arg1 为 1 表示成功（obj 为 info），2 表示失败
	 */
	public void download(Context context, FileInfo info, int code) {
		handler.sendEmptyMessage(ISpaceUiHandler.MSG_WEBDAV_OPEN_BEGIN);
		AppInit.creatExternalDir(AppInit.getExFileDir());
		file = new File(AppInit.getExFileDir(), info.getFileName());
		mimeType = getMimeType(info);
		// Reset before the thread starts, so open does not use an earlier download's result while
		// this one is still running.
		isDownloaded = false;
		DownloadReq req = new DownloadReq(SpaceHttpAction.getInstance().getSardine(),
				new RequestMark("DownloadReq", TAG, code));
		req.setURL(info);
		req.setDownloadPath(file.getPath());
		new Thread(new DownloadProgress(req, null, handler) {
			@Override
			public void finish(boolean isFinish, String msg) {
				// Written on the download thread; the field is volatile so that open on the UI
				// thread sees the new value.
				isDownloaded = isFinish;
				super.finish(isFinish, msg);
			}
		}).start();
	}

	/**
	 * 打开最近一次下载成功的文件；下载失败或没有能打开它的应用时提示
	 */
	public void open() {
		if (!isDownloaded) {
			Toast.makeText(cx, R.string.download_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		// Starting an activity from a context that is not an Activity requires a new task, so this
		// flag is needed in that case.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			cx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(cx, R.string.can_not_open_file, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按扩展名取 MIME 类型；不认识时用服务器给的类型（去掉参数），都没有时为任意类型
	 */
	private static String getMimeType(FileInfo info) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(SpaceFileUtils.getExtension(info.getFileName()));
		if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(info.getContentType())) {
			// Only the part before the first ';' is kept, so "text/plain; charset=utf-8" becomes
			// "text/plain".
			type = info.getContentType().split(";")[0].trim();
		}
		return TextUtils.isEmpty(type) ? "*/*" : type;
	}
}
