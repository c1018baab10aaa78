/*
 * Stand-in for the cloud-desktop management server that the app logs in to (IraiHttpCsAction's
 * commands in com.talletia.mspice.http.cmd). Not part of the app. It answers from its own data
 * (stubs/server/data/cs-data.json) on each site the data names: 127.0.0.1:8080 (a plain server)
 * and 127.0.0.3:8080 (a union-domain server whose users are sent on to a member's inner address).
 *   GET or POST /cs/<name>.action, parameters in the query string as the commands build them:
 *   cs_checkNetwork, cs_sysConfig, cs_userAscription, cs_getClientVersion, cs_getToken,
 *   cs_getUserInfo, cs_getDesktopList, cs_startDesktop, cs_restartDesktop, cs_setDefaultVd
 *   GET <netSpeed.path>: a body of netSpeed.bytes random bytes for the speed check, on each site
 * Replies are JSON with result (0 = success) and mesg in the request's language. The user name and
 * password come as the app stores them (ZxinosEncryptAction.encoder), raw in the query, and are
 * read back with its decoder; cs_getToken issues an access token that the later calls must carry
 * (else 1000100).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talletia.mspice.util.ZxinosEncryptAction;
import com.talletia.mspice.util.crypto.AESPlus;

import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CsServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** The desktop fields the app's desktop list reads; the others are the server's own. */
	private static final String[] DESKTOP_FIELDS = {"vdId", "userId", "groupId", "poolId", "desktopType",
			"poolType", "groupName", "poolName", "osInfo", "poolState", "vdName", "userType", "vdStatus",
			"icoPath", "hostname", "multicastForceSend", "applicationid", "uuid"};
	private static final String[] USER_INFO_FIELDS = {"alias", "telephone", "email", "username", "autoUpdate",
			"strongPassword", "modifyPassword", "passwordLeftValidDays", "passwordNotifyDays",
			"passwordValidDays"};

	private static JsonObject data;
	/** access token -> session */
	private static final Map<String, Session> TOKENS = new ConcurrentHashMap<>();
	/** user name -> uuid of the default desktop chosen through cs_setDefaultVd */
	private static final Map<String, String> DEFAULT_VD = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static final class Session {
		final JsonObject user;
		final long expiry;

		Session(JsonObject user, long expiry) {
			this.user = user;
			this.expiry = expiry;
		}
	}

	private CsServer() {
	}

	static void register() throws IOException {
		try (FileReader r = new FileReader(StubServer.data("cs-data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		String speedPath = data.getAsJsonObject("netSpeed").get("path").getAsString();
		for (String site : data.getAsJsonObject("sites").keySet()) {
			HttpServer server = StubServer.on(site, StubServer.PORT);
			server.createContext("/cs/", StubServer.safe(CsServer::handle));
			server.createContext(speedPath, StubServer.safe(CsServer::speed));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/cs/".length());
		Map<String, String> q = StubServer.query(ex);
		String lang = "zh".equals(q.get("language")) ? "zh" : "en";
		JsonObject reply;
		switch (action) {
		case "cs_checkNetwork.action":
			reply = result(data.get("protocolVersion").getAsString().equals(q.get("version")) ? "ok" : "badVersion",
					lang);
			break;
		case "cs_sysConfig.action":
			reply = sysConfig(ex.getLocalAddress().getAddress().getHostAddress(), lang);
			break;
		case "cs_userAscription.action":
			reply = userAscription(q, lang);
			break;
		case "cs_getClientVersion.action":
			reply = result("ok", lang);
			reply.addProperty("clientVersion", data.get("clientVersion").getAsString());
			break;
		case "cs_getToken.action":
			reply = getToken(q, lang);
			break;
		case "cs_getUserInfo.action":
		case "cs_getDesktopList.action":
		case "cs_startDesktop.action":
		case "cs_restartDesktop.action":
		case "cs_setDefaultVd.action":
			reply = withSession(action, q, lang);
			break;
		default:
			StubServer.reply(ex, 404, "text/plain", ("no such action: " + action).getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.json(ex, GSON.toJson(reply));
	}

	private static JsonObject withSession(String action, Map<String, String> q, String lang) {
		Session s = TOKENS.get(String.valueOf(q.get("accessToken")));
		if (s == null || s.expiry < System.currentTimeMillis()) {
			JsonObject reply = result("tokenInvalid", lang);
			if (action.equals("cs_setDefaultVd.action")) {
				reply.addProperty("success", false);
			}
			return reply;
		}
		switch (action) {
		case "cs_getUserInfo.action":
			return userInfo(s.user, lang);
		case "cs_getDesktopList.action":
			return desktopList(s.user, lang);
		case "cs_startDesktop.action":
			return startDesktop(s.user, q, lang);
		case "cs_restartDesktop.action":
			return restartDesktop(s.user, q, lang);
		default:
			return setDefaultVd(s.user, q, lang);
		}
	}

	private static JsonObject result(String key, String lang) {
		JsonObject m = data.getAsJsonObject("messages").getAsJsonObject(key);
		JsonObject o = new JsonObject();
		o.addProperty("result", m.get("result").getAsInt());
		o.addProperty("mesg", m.get(lang).getAsString());
		return o;
	}

	private static JsonObject sysConfig(String site, String lang) {
		JsonObject o = result("ok", lang);
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("sites").getAsJsonObject(site).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		o.add("serverList", data.getAsJsonArray("serverList"));
		return o;
	}

	/** The user name comes in plain, URL-encoded twice. */
	private static JsonObject userAscription(Map<String, String> q, String lang) {
		String name = q.get("username") == null ? "" : URLDecoder.decode(
				URLDecoder.decode(q.get("username"), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		JsonObject user = user(name);
		if (user == null) {
			return result("unknownUser", lang);
		}
		JsonArray list = new JsonArray();
		for (JsonElement server : data.getAsJsonArray("serverList")) {
			if (user.getAsJsonArray("servers").contains(server.getAsJsonObject().get("id"))) {
				list.add(server);
			}
		}
		JsonObject o = result("ok", lang);
		o.add("list", list);
		return o;
	}

	private static JsonObject getToken(Map<String, String> q, String lang) {
		JsonObject user = user(ZxinosEncryptAction.decoder(q.get("username")));
		if (user == null) {
			return result("unknownUser", lang);
		}
		if (!user.get("password").getAsString().equals(ZxinosEncryptAction.decoder(q.get("password")))) {
			return result("wrongPassword", lang);
		}
		long seconds = data.get("tokenValidSeconds").getAsLong();
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, new Session(user, System.currentTimeMillis() + seconds * 1000));
		JsonObject o = result("ok", lang);
		o.addProperty("accessToken", token);
		o.addProperty("validTime", String.valueOf(seconds));
		return o;
	}

	private static JsonObject user(String name) {
		for (JsonElement u : data.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("username").getAsString().equals(name)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject userInfo(JsonObject user, String lang) {
		JsonObject o = result("ok", lang);
		for (String field : USER_INFO_FIELDS) {
			o.add(field, user.get(field));
		}
		o.addProperty("clientVersion", data.get("clientVersion").getAsString());
		o.add("clients", data.getAsJsonArray("clients"));
		o.add("pictureEntityList", data.getAsJsonArray("pictureEntityList"));
		return o;
	}

	private static boolean isDefault(JsonObject user, JsonObject desktop) {
		String chosen = DEFAULT_VD.get(user.get("username").getAsString());
		return chosen != null ? chosen.equals(desktop.get("uuid").getAsString()) : desktop.get("defaultVd").getAsBoolean();
	}

	private static JsonObject desktopList(JsonObject user, String lang) {
		JsonArray list = new JsonArray();
		for (JsonElement d : user.getAsJsonArray("desktops")) {
			JsonObject desktop = new JsonObject();
			for (String field : DESKTOP_FIELDS) {
				desktop.add(field, d.getAsJsonObject().get(field));
			}
			desktop.addProperty("defaultVd", isDefault(user, d.getAsJsonObject()));
			list.add(desktop);
		}
		JsonObject o = result("ok", lang);
		o.add("desktopList", list);
		return o;
	}

	/** The user's desktop with the given field values, or null. */
	private static JsonObject desktop(JsonObject user, String[] fields, String[] values) {
		for (JsonElement d : user.getAsJsonArray("desktops")) {
			boolean match = values.length == fields.length;
			for (int i = 0; match && i < fields.length; i++) {
				match = d.getAsJsonObject().get(fields[i]).getAsString().equals(values[i]);
			}
			if (match) {
				return d.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject byAssignRelation(JsonObject user, String relation) {
		return desktop(user, new String[] {"userId", "groupId", "poolId"}, String.valueOf(relation).split(",", -1));
	}

	/** localipandmac is "<ip>,<device id>" (the id may be empty: a device that gives none). */
	private static boolean hasMac(Map<String, String> q) {
		return String.valueOf(q.get("localipandmac")).split(",", -1).length == 2;
	}

	private static JsonObject startDesktop(JsonObject user, Map<String, String> q, String lang) {
		JsonObject d = byAssignRelation(user, q.get("assignRelationtoString"));
		if (d == null || !d.get("uuid").getAsString().equals(q.get("uuid"))) {
			return result("noDesktop", lang);
		}
		if (!hasMac(q)) {
			return result("badMac", lang);
		}
		StringBuilder connect = new StringBuilder();
		connect.append("-h ").append(data.get("spiceHost").getAsString())
				.append(" -p ").append(d.get("spicePort").getAsInt())
				.append(" -k ").append(String.format("%016x", RANDOM.nextLong()));
		String[][] options = {{"--guest-domain", "guestDomain"}, {"--remaintime", "remainTime"}, {"--ip", "vmIp"},
				{"--type", "vmType"}, {"--host-ip", "hostIp"}, {"--vmid", "vdId"}, {"--connect_type", "connectType"},
				{"--proxy-port", "proxyPort"}, {"--proxy-sport", "proxySport"}, {"--wm-conf", "wmConf"},
				{"--wm-text", "wmText"}};
		for (String[] option : options) {
			JsonElement value = d.get(option[1]);
			if (value != null && !value.getAsString().isEmpty()) {
				connect.append(' ').append(option[0]).append(' ').append(value.getAsString());
			}
		}
		String connectStr = connect.toString();
		if ("1".equals(q.get("encryption"))) {
			try {
				connectStr = Base64.getEncoder().encodeToString(
						AESPlus.encrypt(connectStr.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		JsonObject o = result("ok", lang);
		o.addProperty("connectStr", connectStr);
		o.addProperty("uuid", d.get("uuid").getAsString());
		o.addProperty("startType", d.has("startType") ? d.get("startType").getAsInt() : 0);
		o.addProperty("authType", d.has("authType") ? d.get("authType").getAsInt() : 0);
		return o;
	}

	private static JsonObject restartDesktop(JsonObject user, Map<String, String> q, String lang) {
		if (!hasMac(q)) {
			return result("badMac", lang);
		}
		JsonObject d = byAssignRelation(user, q.get("assignRelationtoString"));
		if (d == null) {
			return result("restartAbnormal", lang);
		}
		JsonObject o = result("ok", lang);
		o.addProperty("uuid", d.get("uuid").getAsString());
		return o;
	}

	private static JsonObject setDefaultVd(JsonObject user, Map<String, String> q, String lang) {
		JsonObject d = desktop(user, new String[] {"groupId", "poolId"},
				new String[] {String.valueOf(q.get("groupId")), String.valueOf(q.get("poolId"))});
		JsonObject o = result(d == null ? "noDesktop" : "ok", lang);
		if (d != null) {
			DEFAULT_VD.put(user.get("username").getAsString(), d.get("uuid").getAsString());
		}
		o.addProperty("success", d != null);
		return o;
	}

	/** The speed check only counts the bytes and the time they take. */
	private static void speed(HttpExchange ex) throws IOException {
		byte[] body = new byte[data.getAsJsonObject("netSpeed").get("bytes").getAsInt()];
		RANDOM.nextBytes(body);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		StubServer.reply(ex, 200, "application/octet-stream", body);
	}
}
