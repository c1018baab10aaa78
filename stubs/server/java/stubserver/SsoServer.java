/*
 * Stand-in for the single-sign-on, MDM, EMM-config, domain-list and log-upload servers that the
 * embedded SSO library (cn.com.talletia.android.securityauth and friends) talks to. Not part of the
 * app. It answers on 127.0.0.1:8080 from its own users (stubs/server/data/lib-sso.json), issues
 * tokens and checks them later, keeps the devices it has registered, and stores uploaded files in
 * <java.io.tmpdir>/stub-uploads.
 *   POST /emm/ssoAuth/service.jssm  CommandName Login | Token | Device
 *   POST /emm/domain/service.jssm   CommandName GetDomainList
 *   POST /emm/config/service.jssm   CommandName GetEMMConfig
 *   POST /emm/mdm/service.jssm      CommandName MDMLogin | CheckDevice | CommandFeedback
 *   POST /emm/log/upload            multipart form: userId and File
 * Replies are JSON with RC ("0" = success) and RM.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the SSO library's requests in memory: `register` must run first, since it reads the data
 * file into the static `data` and seeds each account's device set, and only then mounts the JSON
 * handlers on the shared port 8080 server. Requests take a fixed order: `Login` issues a UUID
 * token with an expiry, and `Token`, `Device`, `GetEMMConfig` and `MDMLogin` succeed only with an
 * unexpired token (RC 1002 otherwise). `CheckDevice` and `CommandFeedback` answer 3001 until
 * `MDMLogin` has stored that device id. A login with `LF` "1" fails (RC 1001) until a normal login
 * has created the account's fixed crypto password. `Device` adds the session's device when it is
 * already known, when `ChAdd` is "1", or while under `maxDevices`, and otherwise answers RC "2".
 * Unknown commands and bad uploads throw, which `StubServer.safe` turns into a 500.
 */
public final class SsoServer {

	private static final Gson GSON = new Gson();

	private static JsonObject data;
	/** issued token -> session */
	private static final Map<String, Session> TOKENS = new ConcurrentHashMap<>();
	/** account -> crypto password handed out at its first login */
	private static final Map<String, String> CRYPTO = new ConcurrentHashMap<>();
	/** account -> registered device ids */
	private static final Map<String, Set<String>> DEVICES = new ConcurrentHashMap<>();
	/** device id -> activation status reported by MDM login */
	private static final Map<String, String> MDM_DEVICES = new ConcurrentHashMap<>();

	private static final class Session {
		final String account;
		final String deviceId;
		final long expiry;

		Session(String account, String deviceId, long expiry) {
			this.account = account;
			this.deviceId = deviceId;
			this.expiry = expiry;
		}
	}

	private SsoServer() {
	}

	static void register() throws IOException {
		try (FileReader r = new FileReader(StubServer.data("lib-sso.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonElement u : data.getAsJsonArray("users")) {
			Set<String> devices = ConcurrentHashMap.newKeySet();
			for (JsonElement d : u.getAsJsonObject().getAsJsonArray("devices")) {
				devices.add(d.getAsString());
			}
			DEVICES.put(str(u.getAsJsonObject(), "account"), devices);
		}
		HttpServer server = StubServer.on(StubServer.PORT);
		server.createContext("/emm/ssoAuth/", StubServer.safe(ex -> reply(ex, ssoAuth(body(ex)))));
		server.createContext("/emm/domain/", StubServer.safe(ex -> reply(ex, domainList(body(ex)))));
		server.createContext("/emm/config/", StubServer.safe(ex -> reply(ex, emmConfig(body(ex)))));
		server.createContext("/emm/mdm/", StubServer.safe(ex -> reply(ex, mdm(body(ex)))));
		server.createContext("/emm/log/upload", StubServer.safe(SsoServer::logUpload));
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		return JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static void reply(HttpExchange ex, JsonObject json) throws IOException {
		StubServer.json(ex, GSON.toJson(json));
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject result(String rc) {
		JsonObject o = new JsonObject();
		o.addProperty("RC", rc);
		JsonObject messages = data.getAsJsonObject("messages");
		o.addProperty("RM", "0".equals(rc) ? "ok" : str(messages, rc));
		return o;
	}

	private static JsonObject user(String account) {
		for (JsonElement u : data.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("account").getAsString().equals(account)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The session of a token that is still valid for the account, or null. */
	private static Session session(String token, String account) {
		Session s = token == null ? null : TOKENS.get(token);
		if (s == null || s.expiry < System.currentTimeMillis() || (account != null && !account.equals(s.account))) {
			return null;
		}
		return s;
	}

	private static JsonObject ssoAuth(JsonObject req) {
		String command = str(req, "CommandName");
		if ("Login".equals(command)) {
			return login(req);
		}
		if ("Token".equals(command)) {
			return result(session(str(req, "Token"), str(req, "UId")) != null ? "0" : "1002");
		}
		if ("Device".equals(command)) {
			Session s = session(str(req, "Token"), str(req, "UId"));
			if (s == null) {
				return result("1002");
			}
			Set<String> devices = DEVICES.get(s.account);
			int max = user(s.account).get("maxDevices").getAsInt();
			if (devices.contains(s.deviceId) || "1".equals(str(req, "ChAdd")) || devices.size() < max) {
				devices.add(s.deviceId);
				return result("0");
			}
			return result("2");
		}
		throw new IllegalArgumentException("unknown command " + command);
	}

	/** EToken is Base64("account:password"); LF "1" means the password is the crypto password. */
	private static JsonObject login(JsonObject req) {
		String plain = new String(Base64.getDecoder().decode(str(req, "EToken")), StandardCharsets.UTF_8);
		int colon = plain.indexOf(':');
		String account = colon < 0 ? plain : plain.substring(0, colon);
		String password = colon < 0 ? "" : plain.substring(colon + 1);
		JsonObject user = user(account);
		String expected = user == null ? null
				: "1".equals(str(req, "LF")) ? CRYPTO.get(account) : str(user, "password");
		if (expected == null || !expected.equals(password)) {
			return result("1001");
		}
		long seconds = data.get("tokenSeconds").getAsLong();
		String token = UUID.randomUUID().toString();
		String deviceId = str(req, "DId");
		TOKENS.put(token, new Session(account, deviceId, System.currentTimeMillis() + seconds * 1000));
		JsonObject o = result("0");
		o.addProperty("Token", token);
		o.addProperty("TS", String.valueOf(seconds));
		o.addProperty("CryPass", CRYPTO.computeIfAbsent(account, a -> UUID.randomUUID().toString()));
		JsonObject info = new JsonObject();
		info.addProperty("UID", account);
		o.add("UIF", info);
		o.addProperty("NeedReg", DEVICES.get(account).contains(deviceId) ? "0" : "1");
		return o;
	}

	/** The region list, when it changed after the client's LUT. */
	private static JsonObject domainList(JsonObject req) {
		JsonObject domains = data.getAsJsonObject("domains");
		String lut = str(domains, "LUT");
		boolean newer = str(req, "LUT") == null || lut.compareTo(str(req, "LUT")) > 0;
		JsonObject o = result("0");
		o.addProperty("Successful", newer);
		JsonObject d = new JsonObject();
		d.add("AUL", newer ? domains.getAsJsonArray("AUL") : new JsonArray());
		d.addProperty("LUT", lut);
		o.add("D", d);
		return o;
	}

	private static JsonObject emmConfig(JsonObject req) {
		if (session(str(req, "Token"), null) == null) {
			return result("1002");
		}
		JsonObject o = result("0");
		o.add("D", data.getAsJsonObject("emmConfig"));
		return o;
	}

	private static JsonObject mdm(JsonObject req) {
		String command = str(req, "CommandName");
		String deviceId = str(req, "dId");
		if ("MDMLogin".equals(command)) {
			if (session(str(req, "tK"), str(req, "uId")) == null) {
				return result("1002");
			}
			MDM_DEVICES.put(deviceId, String.valueOf(str(req, "dAS")));
			return result("0");
		}
		if (deviceId == null || !MDM_DEVICES.containsKey(deviceId)) {
			return result("3001");
		}
		if ("CheckDevice".equals(command)) {
			JsonObject o = result("0");
			o.addProperty("dAS", MDM_DEVICES.get(deviceId));
			return o;
		}
		if ("CommandFeedback".equals(command)) {
			return result("0");
		}
		throw new IllegalArgumentException("unknown command " + command);
	}

	/** Keeps the uploaded file; a form without userId is an error of the server (500). */
	private static void logUpload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		byte[] all = StubServer.body(ex);
		Map<String, String> fields = new LinkedHashMap<>();
		String fileName = null;
		byte[] content = null;
		int pos = indexOf(all, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
		while (pos >= 0) {
			int headStart = pos + boundary.length() + 2;
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(all, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(all, headEnd + 4, next);
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				fileName = URLDecoder.decode(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), "UTF-8");
				content = value;
			} else {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
		String userId = fields.get("userId");
		if (userId == null || content == null) {
			throw new IllegalArgumentException("upload without userId or file");
		}
		File dir = new File(System.getProperty("java.io.tmpdir"), "stub-uploads/" + userId);
		dir.mkdirs();
		Files.write(new File(dir, new File(fileName).getName()).toPath(), content);
		StringBuilder md5 = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
				md5.append(String.format("%02x", b));
			}
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		JsonObject o = result("0");
		o.addProperty("name", fileName);
		o.addProperty("size", content.length);
		o.addProperty("md5", md5.toString());
		reply(ex, o);
	}

	private static int indexOf(byte[] all, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= all.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (all[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
