/*
 * Stand-in for the app-update server that the embedded update manager
 * (cn.com.talletia.android.appupdate) asks for the latest version. Not part of the app. It answers
 * on 127.0.0.1:8888 (the port the update manager fixes in its test environment) and on 8080 (the
 * port the region list of SsoServer gives the other regions), from stubs/server/data/lib-update.json:
 *   POST /emm/appExchange/service.jssm       CommandName GetAppVersion (packageName, CurVer)
 *   GET|HEAD /emm/appExchange/download/<name> the package, with Range support
 * A newer version is answered with RC "1" (the client offers it from its failure path), with
 * MustUpdate "1" when the installed version is below minVersion; no newer version with RC "0".
 * The package it serves is not a real APK: apkSize bytes of a fixed pattern.
 */
package stubserver;

import static stubserver.SsoServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class AppUpdateServer {

	private static final int TEST_ENVIRONMENT_PORT = 8888;

	private static JsonObject apps;

	private AppUpdateServer() {
	}

	static void register() throws IOException {
		try (FileReader r = new FileReader(StubServer.data("lib-update.json"), StandardCharsets.UTF_8)) {
			apps = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("apps");
		}
		for (int port : new int[] {TEST_ENVIRONMENT_PORT, StubServer.PORT}) {
			HttpServer server = StubServer.on(port);
			server.createContext("/emm/appExchange/service.jssm", StubServer.safe(AppUpdateServer::version));
			server.createContext("/emm/appExchange/download/", StubServer.safe(AppUpdateServer::download));
		}
	}

	/** Compares dotted versions part by part as numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static void version(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
		if (!"GetAppVersion".equals(str(req, "CommandName"))) {
			throw new IllegalArgumentException("unknown command " + str(req, "CommandName"));
		}
		String pkg = str(req, "packageName");
		JsonObject app = pkg == null ? null : apps.getAsJsonObject(pkg);
		JsonObject o = new JsonObject();
		if (app == null) {
			o.addProperty("RC", "4001");
			o.addProperty("RM", "unknown package " + pkg);
			StubServer.json(ex, o.toString());
			return;
		}
		String latest = str(app, "latestVersion");
		String current = str(req, "CurVer");
		boolean newer = current == null || compare(latest, current) > 0;
		o.addProperty("RC", newer ? "1" : "0");
		o.addProperty("RM", newer ? "new version " + latest : "latest");
		o.addProperty("LateVer", latest);
		if (newer) {
			long size = app.get("apkSize").getAsLong();
			o.addProperty("LateVerDesc", str(app, "desc"));
			o.addProperty("MustUpdate", current == null || compare(current, str(app, "minVersion")) < 0 ? "1" : "0");
			o.addProperty("PKNM", pkg);
			o.addProperty("AppDL", "/emm/appExchange/download/" + pkg + "_" + latest + ".apk");
			o.addProperty("PKSize", String.valueOf(size));
			o.addProperty("PackageSize", String.format("%.2f", size / 1048576.0));
		}
		StubServer.json(ex, o.toString());
	}

	/** The package of /download/<pkg>_<version>.apk, whole or the asked range. */
	private static void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().replaceFirst(".*/download/", "");
		int cut = name.lastIndexOf('_');
		JsonObject app = cut < 0 ? null : apps.getAsJsonObject(name.substring(0, cut));
		if (app == null || !name.equals(name.substring(0, cut) + "_" + str(app, "latestVersion") + ".apk")) {
			StubServer.reply(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long size = app.get("apkSize").getAsLong();
		long from = 0;
		long to = size - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] p = range.substring(6).split("-", -1);
			from = Long.parseLong(p[0]);
			to = p[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(p[1]), size - 1);
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, to - from + 1);
		try (OutputStream out = ex.getResponseBody()) {
			byte[] buf = new byte[8192];
			for (long i = from; i <= to; ) {
				int n = (int) Math.min(buf.length, to - i + 1);
				for (int k = 0; k < n; k++) {
					buf[k] = (byte) ((i + k) * 31 + 7);
				}
				out.write(buf, 0, n);
				i += n;
			}
		}
	}
}
