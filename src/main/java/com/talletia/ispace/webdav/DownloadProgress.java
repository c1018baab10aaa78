/*
 * Runs a single DownloadReq and reports its result to a client Handler. run registers this object
 * as the request's callback before starting it. finish turns the outcome into one Message, whose
 * what code comes from the request's mark, or from setResponeCode when no request was given.
 */
package com.talletia.ispace.webdav;

import android.os.Handler;
import android.os.Message;

import com.talletia.ispace.model.DownloadView;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.request.DownloadReq;

public class DownloadProgress implements Runnable, IDownloadCallBack {
	private static String TAG = DownloadProgress.class.getSimpleName();
	protected FileInfo info;
	protected DownloadView view;
	protected Handler client;
	private DownloadReq req;
	private int resCode;

	public DownloadProgress(FileInfo info, DownloadView view, Handler client) {
		this.info = info;
		this.view = view;
		this.client = client;
	}

	public DownloadProgress(DownloadReq req, DownloadView view, Handler client) {
		this.info = req.getFileInfo();
		this.view = view;
		this.client = client;
		this.req = req;
	}

	/**
	 * arg1 is 1 with the FileInfo as obj on success, or 2 with the error text as obj on failure.
	 */
	@Override
	public void finish(boolean isFinish, String msg) {
		Message message = Message.obtain(client);
		if (req != null) {
			message.what = req.getMark().getResCode();
		} else {
			message.what = resCode;
		}
		if (isFinish) {
			message.arg1 = 1;
			message.obj = info;
		} else {
			message.arg1 = 2;
			message.obj = msg;
		}
		message.sendToTarget();
	}

	@Override
	public void progress(long currnetStep) {
	}

	/**
	 * Needs the DownloadReq constructor, since only that one sets req.
	 */
	@Override
	public void run() {
		req.setIDownloadCallBack(this);
		req.request();
	}

	public void setResponeCode(int resCodeMultiDownload) {
		this.resCode = resCodeMultiDownload;
	}
}
