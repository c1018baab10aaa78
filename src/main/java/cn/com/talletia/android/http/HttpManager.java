/*
 * Runs HTTP requests on a shared pool of daemon threads and delivers every callback on the main
 * thread. post serializes a request object to JSON, sends it, and hands the status and body text
 * to the handler, which parses and routes them. getFile streams a response into the handler's file
 * path and reports progress, then success or error. Each call first binds the context to the
 * handler and starts it on the main thread, so onStart runs or is queued before any result from
 * the worker.
 */
package cn.com.talletia.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.handler.BaseFileHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP：请求在后台线程执行，回调在主线程。
 */
public final class HttpManager {

	private static final String TAG = HttpManager.class.getSimpleName();

	public static final int CONNECT_TIMEOUT = 15 * 1000;
	public static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * A cached pool creates threads as needed and reuses idle ones. Daemon threads do not keep the
	 * process from exiting.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "talletia-http");
		t.setDaemon(true);
		return t;
	});

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private HttpManager() {
	}

	private static void onMain(Runnable r) {
		// Runs at once when already on the main thread, so in that case onStart finishes before
		// post returns; otherwise the runnable is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}

	/**
	 * 以 JSON 形式 POST 请求的字段，应答解析后交给 handler。
	 */
	@SuppressWarnings("rawtypes")
	public static void post(final Context context, final BaseHttpRequest request, final BaseAsyncHttpResponseHandler handler) {
		handler.setContext(context);
		onMain(handler::onStart);
		EXECUTOR.execute(() -> {
			String url = request.getUrl(context);
			// Transient fields, such as the server address and path, are left out of the body, so
			// only the request's data fields are sent.
			String body = JsonUtil.toJson(request);
			if (HttpCryptoManager.isDebug()) {
				Log.d(TAG, "POST " + url + " " + body);
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
				final int code = conn.getResponseCode();
				// For status 400 and above the body comes from the error stream, which can be
				// null. The text is then empty, but the status still reaches the handler.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				final String text = in == null ? "" : new String(readAll(in), "UTF-8");
				if (HttpCryptoManager.isDebug()) {
					Log.d(TAG, "<- " + code + " " + text);
				}
				// Every outcome without an exception, error statuses included, goes to
				// dispatchResponse, which decides between success, failure and HTTP error.
				onMain(() -> handler.dispatchResponse(code, text));
			} catch (final Exception e) {
				Log.w(TAG, "post " + url + " error", e);
				onMain(() -> handler.dispatchFailure(e));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	/**
	 * 下载文件到 handler 的路径；params 为附加的查询参数，可为 null。
	 */
	public static void getFile(final Context context, final String url, final Map<String, String> params,
			final BaseFileHttpResponseHandler handler) {
		handler.setContext(context);
		onMain(handler::onStart);
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			// The target file comes from the handler. Its parent directory is created only after a
			// 200 reply.
			File file = new File(handler.getFilePath());
			try {
				StringBuilder full = new StringBuilder(url);
				if (params != null) {
					for (Map.Entry<String, String> en : params.entrySet()) {
						// Each pair is URL-encoded. The first pair is joined with ? unless the URL
						// already contains one, and the rest with &. For example, url /a with key
						// k and value "v w" becomes /a?k=v+w.
						full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(en.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(en.getValue(), "UTF-8"));
					}
				}
				conn = (HttpURLConnection) new URL(full.toString()).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				final int code = conn.getResponseCode();
				// Any status other than 200 is reported as an error, with the status as the code,
				// and no file is written.
				if (code != HttpURLConnection.HTTP_OK) {
					onMain(() -> handler.onPopUpErrorDialog(null, String.valueOf(code), "HTTP " + code));
					return;
				}
				// The length is -1 when the server gives none; progress then stays at 0.
				long total = conn.getContentLengthLong();
				file.getParentFile().mkdirs();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					long done = 0;
					int last = -1;
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						done += n;
						// For example, 4096 of 8192 bytes gives 50. done*100 is computed as a
						// long, so large files do not overflow an int.
						final int progress = total > 0 ? (int) (done * 100 / total) : 0;
						// A post is made only when the percentage changes, not once for every 8 KB
						// read.
						if (progress != last) {
							last = progress;
							onMain(() -> handler.onProgress(progress));
						}
					}
				}
				// Reached only after both streams have closed, so the file is complete on disk
				// when onSuccess runs.
				onMain(() -> handler.onSuccess(file));
			} catch (final Exception e) {
				Log.w(TAG, "getFile " + url + " error", e);
				// Exceptions are reported through the error dialog with the network error code and
				// the exception message; the title is null.
				onMain(() -> handler.onPopUpErrorDialog(null, BaseAsyncHttpResponseHandler.HTTP_ERROR_CODE_NETWORK, String.valueOf(e.getMessage())));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	/**
	 * Reads the whole stream into memory and closes it.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
