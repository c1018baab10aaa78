/*
 * Downloads a set of remote files and folders into the app's external files directory, one file at
 * a time, walking into folders as it goes. It drains a queue of entries from its head. A file
 * starts a DownloadReq on its own thread, while a folder moves to a second queue. When the first
 * queue empties, the next folder is listed and its entries become the new queue. Steps advance
 * through list, download and next messages to an internal Handler, and a ProgressDialog shows the
 * current item number and percent.
 */
package com.talletia.ispace.webdav;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.GetListAction;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.DownloadView;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.request.DownloadReq;
import com.talletia.ispace.webdav.response.GetListRes;
import com.talletia.mspice.AppInit;
import com.talletia.mspice.util.SingletonContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiDownloadProgress implements Runnable, IDownloadCallBack {
	private String TAG = MultiDownloadProgress.class.getSimpleName();
	private Handler client;
	/**
	 * what codes for the internal handler: listCode carries a GetListRes, downloadCode is the
	 * RequestMark code given to each DownloadReq, and nextCode drops the queue head and moves on.
	 */
	private static final int listCode = 1;
	private static final int downloadCode = 2;
	private static final int nextCode = 3;

	private DownloadReq req;
	/**
	 * Entries still to handle at the current level; index 0 is the one in progress and is removed
	 * only when a nextCode message is handled.
	 */
	private List<FileInfo> fileDir;
	private Handler handler;
	/**
	 * Folders waiting to be listed, in the order they were met; the head is removed when its
	 * listing arrives.
	 */
	private List<FileInfo> directoryCach;
	/**
	 * Code sent to the client at the end; the -1 default means unset, and endCallBack then sends
	 * nothing.
	 */
	private int endCallBackCode = -1;
	private boolean isStop = false;
	private boolean isEnd = false;
	/**
	 * Count of finished files; the dialog shows compliteNum + 1 as the number of the item in
	 * progress.
	 */
	private int compliteNum = 0;
	private ProgressDialog pd;
	private Context cx;
	private Looper looper;

	public MultiDownloadProgress(FileInfo file, DownloadView view,
			Handler client) {
		// A single entry becomes a one-item queue, so the same walk handles a lone file or folder.
		this.fileDir = new ArrayList<FileInfo>();
		this.fileDir.add(file);
		this.client = client;
		init();
		directoryCach = new ArrayList<FileInfo>();
	}

	public MultiDownloadProgress(ArrayList<FileInfo> fileDir,
			DownloadView view, Handler client) {
		directoryCach = new ArrayList<FileInfo>();
		// Shallow copy, so removing heads from the queue does not change the caller's list.
		this.fileDir = (List<FileInfo>) fileDir.clone();
		this.client = client;
		init();
	}

	/**
	 * One step of the walk, chosen by queue state. Trace with [dirA, f.txt]: dirA is queued and
	 * nextCode drops it; f.txt then downloads and the done message drops it; with fileDir empty,
	 * dirA is listed and its entries become fileDir.
	 */
	private void Progress() {

		if (fileDir != null && fileDir.size() > 0) {
			FileInfo fileInfo = fileDir.get(0);
			if (fileInfo.isDirectory()) {
				directoryCach.add(fileInfo);
				// A folder is not listed yet; nextCode removes it from fileDir, so its contents
				// are reached only after the current level is done.
				handler.sendEmptyMessage(nextCode);
			} else {
				downloadFile(fileInfo);
				if (pd != null && cx instanceof Activity) {
					((Activity) cx).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							int num = compliteNum + 1;
							pd.setMessage(SingletonContext.getInstance()
									.getResources()
									.getString(
											R.string.operate_downloading_prompt_preffix)
									+ num
									+ SingletonContext
											.getInstance()
											.getResources()
											.getString(
													R.string.operate_downloading_prompt_middle)
									+ SingletonContext
											.getInstance()
											.getResources()
											.getString(
													R.string.operate_downloading_prompt_subffix_zero));
						}
					});
				}
			}
		} else if (directoryCach != null && directoryCach.size() > 0) {

			// Lists the head folder; the listCode reply removes it from directoryCach and replaces
			// fileDir.
			getList(directoryCach.get(0).getHref().getPath());

		} else {
			isEnd = true;
			if (cx instanceof Activity) {
				((Activity) cx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
					}
				});
			}
			endCallBack();
			// Quitting the looper lets run return.
			quitLooper();
		}
	}

	private void quitLooper() {
		if (looper != null) {
			looper.quit();
		}
	}

	private void downloadFile(FileInfo fileInfo) {
		// Each file gets a fresh DownloadReq, kept in req so that stop can halt the one running.
		RequestMark mark = new RequestMark("DownloadReq", TAG, downloadCode);
		req = new DownloadReq(SpaceHttpAction.getInstance().getSardine(), mark);
		String localpath = getDownloadPath(fileInfo.getHref().getPath());
		// A path that resolves outside the external files directory is skipped without
		// downloading.
		if (localpath == null) {
			handler.sendEmptyMessage(nextCode);
			return;
		}
		req.setDownloadPath(localpath);
		req.setURL(fileInfo);
		req.setIDownloadCallBack(this);
		// The request runs on a new thread and is handed this object's handler.
		Progress pc = new Progress(req, handler);
		new Thread(pc).start();
	}

	private void endCallBack() {
		// Notifies only when a positive end code was set and a client exists; the done toast is
		// left out after stop.
		if (endCallBackCode > 0 && this.client != null) {
			if (!isStop) {
				Toast.makeText(SingletonContext.getInstance(),
						SingletonContext.getInstance().getResources()
								.getString(R.string.download_done),
						Toast.LENGTH_SHORT).show();
			}
			Message.obtain(client, endCallBackCode).sendToTarget();
		}
	}

	/**
	 * remotePath must start with "/webdav/". For "/webdav/a/b.txt" with home index H, localPath is
	 * "H/a/b.txt", dir is the external dir followed by "H/a/", and the result is that dir plus
	 * "b.txt".
	 */
	private String getDownloadPath(String remotePath) {
		String localPath = SingletonContext.getInstance().getResources()
				.getString(R.string.home_page_index)
				+ "/"
				+ remotePath.substring("/webdav/".length());
		String fileDir = localPath.substring(0, localPath.lastIndexOf("/"));
		String dir = AppInit.getExFileDir() + fileDir + "/";
		String target = dir + remotePath.substring(remotePath.lastIndexOf("/") + 1);
		if (!isInsideExFileDir(target)) {
			return null;
		}
		AppInit.creatExternalDir(dir);
		return target;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The prefix ends in
	 * a separator, so "/base2/x" does not count as inside "/base". An IOException counts as
	 * outside.
	 */
	private boolean isInsideExFileDir(String path) {
		try {
			String base = new File(AppInit.getExFileDir()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates the matching local folder before requesting the remote listing, which is asked to
	 * reply to handler with listCode.
	 */
	private void getList(String url) {

		String localPath = SingletonContext.getInstance().getResources()
				.getString(R.string.home_page_index)
				+ "/"
				+ url.substring("/webdav/".length());
		// The folder is created only when its resolved path stays inside the external files
		// directory.
		if (isInsideExFileDir(AppInit.getExFileDir() + localPath)) {
			AppInit.creatExternalDir(AppInit.getExFileDir() + localPath);
		}
		GetListAction action = SpaceHttpAction.getInstance().getGetListAction();

		if (action != null) {
			action.requestCurrentList(handler, url, TAG, listCode);
		}
	}

	private void init() {
		// new Handler() binds to the looper of the thread that calls the constructor, so these
		// messages are handled there.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// After stop, the first message handled ends the run once, guarded by isEnd; that
				// message and any later ones are ignored.
				if (isStop) {
					if (!isEnd) {
						isEnd = true;
						endCallBack();
						quitLooper();
					}
					return;
				}

				switch (msg.what) {
				case listCode:
					// Drops the folder just listed; its entries replace the current queue.
					MultiDownloadProgress.this.directoryCach.remove(0);
					GetListRes info = (GetListRes) msg.obj;
					MultiDownloadProgress.this.fileDir = info.getList();
					Progress();
					break;

				case downloadCode:
					// Counts the file as done, then lets nextCode remove it from the queue.
					compliteNum++;
					handler.sendEmptyMessage(nextCode);
					break;
				case nextCode:
					MultiDownloadProgress.this.fileDir.remove(0);
					if (isStop) {
						isEnd = true;
						endCallBack();
					}
					Progress();
					break;
				}
			}
		};
	}

	/**
	 * Only updates the dialog text; the queue advances through handler messages, not here. On
	 * failure, the text stays unchanged when msg is the stop text.
	 */
	@Override
	public void finish(final boolean isSucess, final String msg) {
		if (cx instanceof Activity) {
			((Activity) cx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int num = compliteNum + 1;
					if (isSucess) {
						pd.setMessage(SingletonContext
								.getInstance()
								.getResources()
								.getString(
										R.string.operate_downloading_prompt_preffix)
								+ num
								+ SingletonContext
										.getInstance()
										.getResources()
										.getString(
												R.string.operate_downloading_prompt_middle)
								+ SingletonContext
										.getInstance()
										.getResources()
										.getString(
												R.string.operate_downloading_prompt_subffix)
								+ "100%");
					} else {
						if (!msg.equals("已经停止")) {
							pd.setMessage(SingletonContext
									.getInstance()
									.getResources()
									.getString(
											R.string.operate_downloading_prompt_preffix)
									+ num
									+ SingletonContext
											.getInstance()
											.getResources()
											.getString(
													R.string.operate_downloading_prompt_middle)
									+ SingletonContext
											.getInstance()
											.getResources()
											.getString(
													R.string.operate_downloading_prompt_subffix_failed));
						}
					}
				}
			});
		}
	}

	/**
	 * The dialog is built on the UI thread and can be cancelled, but not by touching outside it.
	 */
	public void initProgress(final Context cx) {

		this.cx = cx;
		if (cx instanceof Activity) {
			((Activity) cx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd = ProgressDialog
							.show(cx, null, "正在下载,请稍等片刻", true, true,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											// stop is posted to the handler, so isStop is set on
											// the handler's thread and the next message handled
											// ends the run.
											handler.post(new Runnable() {
												@Override
												public void run() {
													stop();
												}
											});
										}
									});
					pd.setCanceledOnTouchOutside(false);
				}
			});
		}
	}

	public boolean isEnd() {
		return this.isEnd;
	}

	/**
	 * step is shown as a percentage of the current file.
	 */
	@Override
	public void progress(final long step) {
		if (cx instanceof Activity) {
			((Activity) cx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int num = compliteNum + 1;
					pd.setMessage(SingletonContext
							.getInstance()
							.getResources()
							.getString(
									R.string.operate_downloading_prompt_preffix)
							+ num
							+ SingletonContext
									.getInstance()
									.getResources()
									.getString(
											R.string.operate_downloading_prompt_middle)
							+ SingletonContext
									.getInstance()
									.getResources()
									.getString(
											R.string.operate_downloading_prompt_subffix)
							+ step + "%");
				}
			});
		}
	}

	/**
	 * Prepares a looper for this thread and stores it so quitLooper can end loop(). Progress()
	 * runs the first step before loop() blocks.
	 */
	@Override
	public void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		Progress();
		Looper.loop();
	}

	public void setEndCallBack(int resCode) {
		this.endCallBackCode = resCode;
	}

	/**
	 * Marks the run stopped and halts the current request; the end callback fires when the handler
	 * next receives a message.
	 */
	public void stop() {
		this.isStop = true;
		if (this.req != null) {
			req.setStop(true);
		}
	}
}
