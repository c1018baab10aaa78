/*
 * Stand-in for the servers behind the about, feedback, log-upload and apps screens: the client
 * download site with its update page, the feedback and log PUT servers, and the app store. Not
 * part of the app. It answers on 127.0.0.1:8080 from stubs/server/data/home-apps.json:
 *   GET /app/update.html                the update page the version check reads: the line after
 *                                       "版本号" holds the version, the lines after "更新内容" up
 *                                       to "</div>" the notes
 *   GET /app/download.html              the page the update button opens in the browser
 *   GET /app/query/getFileInfo?type=androidapp   the app list, a JSON array
 *   GET /app/<filename>                 an app's package (not a real APK: size bytes of a pattern)
 *   GET /app/logo/<packagename>.png     an app's logo, one square in its colour
 *   PUT /put/<name>                     feedback, kept in target/home-feedback/<name>
 *   PUT /androidlog/<name>              a log file, kept in target/home-androidlog/<name>
 * The app reaches it once the settings suggestOutNetUrl / suggestInNetUrl, logOutNetUrl /
 * logInNetUrl, appListUrl and scanAppUrl point at these paths (see the README).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AppsServer {

	/** Where the feedback and the log files that the app PUTs are kept. */
	public static final File FEEDBACK = new File("target/home-feedback");
	public static final File LOGS = new File("target/home-androidlog");

	/** The fields of an app that the app list carries. */
	private static final String[] LIST_FIELDS = {"downloadcount", "filename", "logourl", "url", "version",
			"packagename", "alias", "displaypad"};

	private static JsonObject data;

	private AppsServer() {
	}

	static void register() throws IOException {
		try (FileReader r = new FileReader(StubServer.data("home-apps.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		HttpServer server = StubServer.on(StubServer.PORT);
		server.createContext("/app/", StubServer.safe(AppsServer::app));
		server.createContext("/put/", StubServer.safe(ex -> keep(ex, FEEDBACK)));
		server.createContext("/androidlog/", StubServer.safe(ex -> keep(ex, LOGS)));
	}

	private static void app(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/app/update.html")) {
			html(ex, updatePage());
		} else if (path.equals("/app/download.html")) {
			html(ex, "<html><body><a href=\"/app/Eldetix.apk\">" + version() + "</a></body></html>\n");
		} else if (path.equals("/app/query/getFileInfo")) {
			appList(ex);
		} else if (path.startsWith("/app/logo/")) {
			logo(ex, path.substring("/app/logo/".length()));
		} else {
			apk(ex, path.substring("/app/".length()));
		}
	}

	private static String version() {
		return data.getAsJsonObject("update").get("version").getAsString();
	}

	/** The page the version check reads line by line (HTMLForWanGetUrlConnAction). */
	private static String updatePage() {
		StringBuilder notes = new StringBuilder();
		for (JsonElement note : data.getAsJsonObject("update").getAsJsonArray("notes")) {
			notes.append(notes.length() == 0 ? "<div> " : "</br>\n").append(note.getAsString());
		}
		return "<html><head><meta charset=\"utf-8\"><title>客户端下载</title></head><body>\n"
				+ "<ul><li>最新版本 " + version() + "</li></ul>\n"
				+ "<p>版本号</p>\n"
				+ "<div> " + version() + "</div>\n"
				+ "<p>更新内容</p>\n"
				+ notes + "</div>\n"
				+ "<a href=\"download.html\">下载</a>\n</body></html>\n";
	}

	private static void appList(HttpExchange ex) throws IOException {
		if (!"androidapp".equals(StubServer.query(ex).get("type"))) {
			StubServer.json(ex, "[]");
			return;
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("apps")) {
			JsonObject app = new JsonObject();
			for (String field : LIST_FIELDS) {
				app.add(field, e.getAsJsonObject().get(field));
			}
			list.add(app);
		}
		StubServer.json(ex, list.toString());
	}

	private static JsonObject find(String key, String value) {
		for (JsonElement e : data.getAsJsonArray("apps")) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void apk(HttpExchange ex, String filename) throws IOException {
		JsonObject app = find("filename", filename);
		if (app == null) {
			StubServer.reply(ex, 404, "text/plain", ("no package " + filename).getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.reply(ex, 200, "application/vnd.android.package-archive",
				StubServer.counterBytes(app.get("size").getAsInt()));
	}

	private static void logo(HttpExchange ex, String name) throws IOException {
		JsonObject app = find("packagename", name.replaceFirst("\\.png$", ""));
		if (app == null) {
			StubServer.reply(ex, 404, "text/plain", ("no logo " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.reply(ex, 200, "image/png", StubServer.png(Integer.decode(app.get("color").getAsString()), 48, 48));
	}

	/** Keeps a PUT body in a file named after the last part of the path. */
	private static void keep(HttpExchange ex, File folder) throws IOException {
		if (!"PUT".equals(ex.getRequestMethod())) {
			StubServer.reply(ex, 405, "text/plain", "PUT only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = new File(ex.getRequestURI().getPath()).getName();
		folder.mkdirs();
		Files.write(new File(folder, name).toPath(), StubServer.body(ex));
		StubServer.reply(ex, 201, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String page) throws IOException {
		StubServer.reply(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
