/*
 * Fetches the EMM configuration from a server and keeps one JSON file per server address and port
 * under a hidden directory on external storage. downloadConfig gives the handler the target server
 * and posts the request. On success the handler calls saveEMMConfigData with that same address and
 * port, and readEMMConfigDataFromFile later reads the file back using the same pair.
 */
package cn.com.talletia.android.emm.config;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpRequest;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponseHandler;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.HttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * EMM 配置：从服务器下载，按服务器保存在 SD 卡 .cn.com.talletia.emm.config 目录。
 */
public class EMMConfigManager {

	private static final String TAG = EMMConfigManager.class.getSimpleName();

	public static final String CONFIG_DIR = ".cn.com.talletia.emm.config";

	private final Context context;

	public EMMConfigManager(Context context) {
		this.context = context;
	}

	public void downloadConfig(String token, boolean serverHttpsFlag, String ip, String port) {
		// The default handler shows no dialogs. The empty anonymous subclass fixes the type
		// argument, so the handler parses the reply as EMMConfigHttpResponse.
		downloadConfig(token, serverHttpsFlag, ip, port, new EMMConfigHttpResponseHandler<EMMConfigHttpResponse>(false) {
		});
	}

	@SuppressWarnings("rawtypes")
	public void downloadConfig(String token, boolean serverHttpsFlag, String ip, String port,
			EMMConfigHttpResponseHandler respHandler) {
		// This must run before the post, because the handler saves a successful reply under this
		// address and port.
		respHandler.setServer(ip, port);
		HttpManager.post(context, new EMMConfigHttpRequest(token, serverHttpsFlag, ip, port), respHandler);
	}

	private static File configFile(String ip, String port) {
		// For example, ip "h" and port "p" map to emm_config_h_p.json inside that directory.
		return new File(new File(Environment.getExternalStorageDirectory(), CONFIG_DIR), "emm_config_" + ip + "_" + port + ".json");
	}

	public boolean saveEMMConfigData(String ip, String port, EMMConfigData data) {
		File file = configFile(ip, port);
		// Creates the directory if needed. Its result is not checked, so a failure shows up as an
		// exception when the file is opened, and the method then returns false.
		file.getParentFile().mkdirs();
		// The file is written as UTF-8, and try-with-resources closes the stream before true
		// reaches the caller.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			w.write(JsonUtil.toJson(data));
			return true;
		} catch (Exception e) {
			Log.w(TAG, "save emm config error", e);
			return false;
		}
	}

	/** 该服务器的本地配置，没有时为 null */
	public EMMConfigData readEMMConfigDataFromFile(String ip, String port) {
		File file = configFile(ip, port);
		// A missing path, or a path that is a directory, gives null without any attempt to parse.
		if (!file.isFile()) {
			return null;
		}
		// Parse errors and unreadable files are logged and give null, the same result as having no
		// file.
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return new com.google.gson.Gson().fromJson(r, EMMConfigData.class);
		} catch (Exception e) {
			Log.w(TAG, "read emm config error", e);
			return null;
		}
	}
}
