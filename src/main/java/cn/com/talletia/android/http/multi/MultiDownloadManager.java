/*
 * Downloads a file over several threads, each fetching one byte range into a shared temp file. The
 * file is then renamed to the target and, unless IS_APPCENTER_DOWNLOAD_FLAG is set, handed to the
 * system installer. startMultiDownload shows a progress dialog for a live activity and runs
 * download on a background thread. download works out the size, starts and joins the part threads,
 * checks the result, and posts success to the main thread. The part threads share a byte counter
 * that drives the dialog.
 */
package cn.com.talletia.android.http.multi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程分段（HTTP Range）下载安装包，完成后启动安装。
 */
public class MultiDownloadManager {

	private static final String TAG = MultiDownloadManager.class.getSimpleName();

	/** 为 true 时由应用中心下载，下载完成后不启动安装 */
	public static boolean IS_APPCENTER_DOWNLOAD_FLAG = false;

	/**
	 * The number of ranges when the size is known; an unknown size falls back to one plain
	 * request.
	 */
	private static final int THREAD_NUM = 3;
	private static final int TIMEOUT = 30 * 1000;

	private final Context context;
	private final String url;
	private final File dir;
	private final String fileName;
	private final String fileSize;
	private final String appDL;
	private final File apkFile;
	private final MultiDownloadCallBack callBack;
	/**
	 * Posts dialog updates and the success path to the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	private ProgressDialog progressDialog;

	/**
	 * @param url 完整下载地址
	 * @param dir 下载目录
	 * @param fileName 文件名
	 * @param fileSize 文件字节数，未知时从应答头读取
	 * @param appDL 服务器上的相对下载路径
	 * @param apkFile 下载到的文件
	 * @param progressHandler 不使用（调用方传 null），进度显示在进度框中
	 */
	public MultiDownloadManager(Context context, String url, File dir, String fileName, String fileSize, String appDL,
			File apkFile, Handler progressHandler, MultiDownloadCallBack callBack) {
		this.context = context;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.appDL = appDL;
		this.apkFile = apkFile;
		this.callBack = callBack;
	}

	public void startMultiDownload() {
		Log.i(TAG, "start download " + appDL + " from " + url);
		// The dialog is shown only for an activity that is not finishing; otherwise the download
		// runs with no visible progress.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(new ResourceUtil(context).getResourceString("common_downloading_text"));
			progressDialog.show();
		}
		Thread t = new Thread(this::download, "multi-download");
		t.setDaemon(true);
		t.start();
	}

	private void download() {
		// Parts are written into this temp file, which is renamed only after every check passes,
		// so a partial download is never renamed to the target.
		File tmp = new File(dir, fileName + ".tmp");
		try {
			dir.mkdirs();
			// A null, blank or non-numeric size gives -1, and the length is then asked from the
			// server with a HEAD request.
			long total = parseSize(fileSize);
			if (total <= 0) {
				total = contentLength();
			}
			// Shared by the part threads; addAndGet gives each write a running total for progress.
			final AtomicLong done = new AtomicLong();
			// A plain list guarded by synchronizing on itself, because several part threads may
			// fail at the same time.
			final List<IOException> errors = new ArrayList<IOException>();
			// Worked example: total 10 gives 3 parts with block 4 and ranges 0-3, 4-7 and 8-9. An
			// unknown total gives one part with end -1, which means no Range header.
			int parts = total > 0 ? THREAD_NUM : 1;
			long block = total > 0 ? (total + parts - 1) / parts : 0;
			List<Thread> threads = new ArrayList<Thread>();
			for (int i = 0; i < parts; i++) {
				final long start = i * block;
				final long end = total > 0 ? Math.min(total, start + block) - 1 : -1;
				final long length = total;
				Thread t = new Thread(() -> {
					try {
						downloadPart(tmp, start, end, length, done);
					} catch (IOException e) {
						synchronized (errors) {
							errors.add(e);
						}
					}
				}, "multi-download-" + i);
				t.start();
				threads.add(t);
			}
			for (Thread t : threads) {
				// Waits for every part, even after one has failed, so nothing is still writing the
				// temp file when it is checked.
				t.join();
			}
			if (!errors.isEmpty()) {
				// Only the first recorded error is rethrown, and it goes through the shared error
				// handling below.
				throw errors.get(0);
			}
			// Catches parts that ended early and left the temp file shorter than the expected
			// size. The check is skipped when the size is unknown.
			if (total > 0 && tmp.length() != total) {
				throw new IOException("size " + tmp.length() + " != " + total);
			}
			// An existing target is deleted first, and a failed delete or a failed rename is an
			// error. && binds tighter than ||, so the rename is not tried when the delete fails.
			if (apkFile.exists() && !apkFile.delete() || !tmp.renameTo(apkFile)) {
				throw new IOException("cannot save " + apkFile);
			}
			// On the main thread the dialog is dismissed first, then the success callback runs,
			// then the installer.
			main.post(() -> {
				dismiss();
				callBack.onSuccessTrans();
				if (!IS_APPCENTER_DOWNLOAD_FLAG) {
					install();
				}
			});
		} catch (Exception e) {
			Log.w(TAG, "download " + url + " error", e);
			// The temp file is removed on any failure. The dismiss is posted to the main thread,
			// but onHttpError is called right here on the download thread.
			tmp.delete();
			main.post(this::dismiss);
			callBack.onHttpError();
		}
	}

	private void downloadPart(File file, long start, long end, long total, AtomicLong done) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A negative end means the size is unknown: no Range header is sent and the whole body
			// is read.
			if (end >= 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			}
			int code = conn.getResponseCode();
			// Ranged parts require 206. A 200 full reply is accepted only for the part starting at
			// 0, and the limit below stops it at the end of its own range.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0)) {
				throw new IOException("HTTP " + code);
			}
			// Each thread opens its own RandomAccessFile on the same path and seeks to its start,
			// so the parts write separate regions.
			try (InputStream in = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				raf.seek(start);
				// Range 4-7 gives a limit of 4 bytes. Each read is capped by the limit, so a part
				// never writes past its end even if the server sends more.
				long limit = end >= 0 ? end - start + 1 : Long.MAX_VALUE;
				byte[] buf = new byte[8192];
				for (int n; limit > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, limit))) != -1; ) {
					raf.write(buf, 0, n);
					limit -= n;
					publish(done.addAndGet(n), total);
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	private void publish(long done, long total) {
		// An unknown size shows no progress.
		if (total <= 0) {
			return;
		}
		// For example, 5000 of 10000 bytes gives 50. One post is made for every buffer read by
		// every part.
		final int progress = (int) (done * 100 / total);
		main.post(() -> {
			// The dialog is checked on the main thread because dismiss may already have cleared
			// it.
			if (progressDialog != null) {
				progressDialog.setProgress(progress);
			}
		});
	}

	private long contentLength() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// HEAD fetches only the headers. Any status other than 200 fails the whole download,
			// and a missing length header returns -1.
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return conn.getContentLengthLong();
		} finally {
			conn.disconnect();
		}
	}

	private static long parseSize(String size) {
		try {
			// Surrounding spaces are ignored. A null size throws inside the try and gives -1, like
			// a bad number.
			return Long.parseLong(size.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 启动安装 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from a context that is not an activity. The file is
		// passed as a file URI with the package MIME type, and a failure to start is only logged.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.w(TAG, "install " + apkFile + " error", e);
		}
	}
}
