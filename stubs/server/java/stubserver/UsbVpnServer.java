/*
 * Stand-ins for the servers that the app's VPN and W100 code talks to, on 127.0.0.1:
 * - HTTPS :8443, with the certificate of data/usbvpn-tls.pem, which the run trusts: the UAC token
 *   server (POST /uaccommauth/auth/comm/verify.serv) and the gateway of the second VPN SDK
 *   (/sfvpn/*), which the SDK stand-in com.sangfor.ssl.SangforAuthManager talks to;
 * - TCP :4433: the gateway of the SSL-VPN SDK, which the SDK stand-in
 *   com.example.sslvpn_android_client.VPNServiceManager talks to: one line "LOGIN|KICK <user>
 *   <password>" (URL-encoded) in, one line with an error code out (0 = logged in), and the
 *   connection held while the session lasts;
 * - HTTP :8080 /cs/w100/: the W100 dock's upgrade package and logo, which the cloud-desktop
 *   server's user info offers.
 * Accounts, the extra login steps of an account and the dock's package come from
 * data/usbvpn-vpn.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UsbVpnServer {
	private static final int HTTPS_PORT = 8443;
	private static final int DP_VPN_PORT = 4433;
	/** The SSL-VPN gateway's error codes, as the app's DpVpnAction reads them. */
	private static final int DP_OK = 0;
	private static final int DP_USER_PASSWD_ERROR = 2;
	private static final int DP_KICK_USER = 22;
	private static final int DP_USER_INVALID = 17;
	private static final char[] STORE_PASSWORD = "stand-in".toCharArray();

	private static JsonObject data;
	/** UAC token -> account: the app keeps a token per user and logs in with it again. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Second SDK: session id -> login under way or done. */
	private static final Map<String, SfSession> sfSessions = new ConcurrentHashMap<>();
	/** SSL-VPN: account -> the connection that holds its session. */
	private static final Map<String, Socket> dpSessions = new ConcurrentHashMap<>();

	private static final class SfSession {
		final String account;
		final JsonArray steps;
		int step;

		SfSession(String account, JsonArray steps) {
			this.account = account;
			this.steps = steps;
		}
	}

	private UsbVpnServer() {
	}

	/** The servers of this class outlive StubServer.stop(): a later start keeps them. */
	private static HttpsServer https;
	private static ServerSocket gateway;

	static void register() throws IOException {
		if (https == null) {
			data = readData();
			trustCertificate(); // before any TLS use: the default trust managers are made once
			https = HttpsServer.create(new InetSocketAddress(StubServer.HOST, HTTPS_PORT), 16);
			https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			https.setExecutor(Executors.newCachedThreadPool(daemon("stub-https")));
			https.createContext("/uaccommauth/auth/comm/verify.serv", StubServer.safe(UsbVpnServer::uacToken));
			https.createContext("/sfvpn/login", StubServer.safe(ex -> sfLogin(ex, json(ex))));
			https.createContext("/sfvpn/auth", StubServer.safe(ex -> sfAuth(ex, json(ex))));
			https.createContext("/sfvpn/sms", StubServer.safe(ex -> sfSms(ex, json(ex))));
			https.createContext("/sfvpn/randcode", StubServer.safe(UsbVpnServer::sfRandCode));
			https.createContext("/sfvpn/logout", StubServer.safe(ex -> {
				sfSessions.remove(str(json(ex), "session"));
				StubServer.json(ex, "{\"result\":\"ok\"}");
			}));
			https.start();

			gateway = new ServerSocket();
			gateway.setReuseAddress(true);
			gateway.bind(new InetSocketAddress(InetAddress.getByName(StubServer.HOST), DP_VPN_PORT));
			daemon("stub-sslvpn").newThread(() -> acceptDpLogins(gateway)).start();
		}
		HttpServer http = StubServer.on(StubServer.PORT);
		http.createContext("/cs/w100/", StubServer.safe(UsbVpnServer::w100File));
	}

	// ---- UAC token server ----

	private static void uacToken(HttpExchange ex) throws IOException {
		JsonObject req = json(ex);
		JsonObject account = account(str(req, "account"));
		String reply;
		if (account != null && str(account, "password").equals(str(req, "passWord"))) {
			String token = UUID.randomUUID().toString();
			tokens.put(token, str(account, "account"));
			reply = "{\"code\":{\"code\":\"0000\",\"msg\":\"ok\"},\"bo\":{\"code\":\"0000\",\"msg\":\"ok\",\"enMsg\":\"ok\"},"
					+ "\"other\":{\"token\":\"" + token + "\"}}";
		} else {
			reply = "{\"code\":{\"code\":\"0000\",\"msg\":\"ok\"},\"bo\":{\"code\":\"1101\",\"msg\":\"用户名或密码错误\","
					+ "\"enMsg\":\"wrong account or password\"},\"other\":{}}";
		}
		StubServer.json(ex, reply);
	}

	// ---- gateway of the second VPN SDK ----

	/** user is the SDK login name: a char holding the account's length, the account, then more. */
	private static void sfLogin(HttpExchange ex, JsonObject req) throws IOException {
		String user = str(req, "user");
		String account = user.isEmpty() ? "" : user.substring(1, Math.min(user.length(), 1 + user.charAt(0)));
		String tokenAccount = tokens.get(str(req, "password"));
		JsonObject known = account(account);
		if (known == null || !account.equals(tokenAccount)) {
			sfReply(ex, failed("SF_ERROR_PASSWOR_INVALID", "UAC token not valid for " + account));
			return;
		}
		JsonArray steps = known.has("steps") ? known.getAsJsonArray("steps") : new JsonArray();
		String id = UUID.randomUUID().toString();
		sfSessions.put(id, new SfSession(account, steps));
		sfReply(ex, next(id));
	}

	/** The answer to the step the session is at: right moves it on, anything else ends it. */
	private static void sfAuth(HttpExchange ex, JsonObject req) throws IOException {
		String id = str(req, "session");
		SfSession session = sfSessions.get(id);
		if (session == null || session.step >= session.steps.size()) {
			sfReply(ex, failed("SF_ERROR_AUTH_FAILED", "no login waits for this answer"));
			return;
		}
		JsonObject step = session.steps.get(session.step).getAsJsonObject();
		StringBuilder given = new StringBuilder();
		for (JsonElement value : req.getAsJsonArray("values")) {
			given.append(given.length() == 0 ? "" : "\n").append(value.getAsString());
		}
		boolean right = step.get("authType").getAsInt() == req.get("authType").getAsInt()
				&& (!step.has("answer") || str(step, "answer").equals(given.toString()));
		if (!right) {
			sfSessions.remove(id);
			sfReply(ex, failed("SF_ERROR_AUTH_FAILED", "wrong answer for " + session.account));
			return;
		}
		session.step++;
		sfReply(ex, next(id));
	}

	private static void sfSms(HttpExchange ex, JsonObject req) throws IOException {
		JsonObject reply = new JsonObject();
		SfSession session = sfSessions.get(str(req, "session"));
		if (session != null && session.step < session.steps.size()) {
			JsonObject step = session.steps.get(session.step).getAsJsonObject();
			if (step.has("phone")) {
				reply.add("phone", step.get("phone"));
				reply.add("countDown", step.get("countDown"));
			}
		}
		sfReply(ex, reply);
	}

	private static void sfRandCode(HttpExchange ex) throws IOException {
		SfSession session = sfSessions.get(StubServer.query(ex).getOrDefault("session", ""));
		if (session == null) {
			StubServer.reply(ex, 404, "text/plain", "no such login".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.reply(ex, 200, "image/png", png(0x2e7d32));
	}

	/** The step the session is at (what it shows, not its answer), or logged in after the last. */
	private static JsonObject next(String id) {
		SfSession session = sfSessions.get(id);
		JsonObject reply = new JsonObject();
		reply.addProperty("session", id);
		if (session.step < session.steps.size()) {
			reply.addProperty("result", "next");
			for (Map.Entry<String, JsonElement> field : session.steps.get(session.step).getAsJsonObject().entrySet()) {
				if (!"answer".equals(field.getKey())) {
					reply.add(field.getKey(), field.getValue());
				}
			}
		} else {
			reply.addProperty("result", "ok");
		}
		return reply;
	}

	private static JsonObject failed(String error, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "failed");
		reply.addProperty("error", error);
		reply.addProperty("msg", msg);
		return reply;
	}

	private static void sfReply(HttpExchange ex, JsonObject reply) throws IOException {
		StubServer.json(ex, reply.toString());
	}

	// ---- gateway of the SSL-VPN SDK ----

	private static void acceptDpLogins(ServerSocket gateway) {
		while (!gateway.isClosed()) {
			try {
				Socket socket = gateway.accept();
				daemon("stub-sslvpn-session").newThread(() -> dpSession(socket)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void dpSession(Socket socket) {
		String account = null;
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String[] login = String.valueOf(in.readLine()).split(" ");
			OutputStream out = s.getOutputStream();
			if (login.length != 3) {
				return;
			}
			account = URLDecoder.decode(login[1], "UTF-8");
			JsonObject known = account(account);
			int code;
			if (known == null) {
				code = DP_USER_INVALID;
			} else if (!str(known, "password").equals(URLDecoder.decode(login[2], "UTF-8"))) {
				code = DP_USER_PASSWD_ERROR;
			} else if (dpSessions.containsKey(account) && !"KICK".equals(login[0])) {
				code = DP_KICK_USER;
			} else {
				code = DP_OK;
			}
			out.write((code + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			if (code != DP_OK) {
				return;
			}
			Socket before = dpSessions.put(account, s);
			if (before != null) {
				before.close(); // kicked: that session is over
			}
			while (in.readLine() != null) {
				// the session lasts until the client closes it
			}
		} catch (IOException e) {
			// the connection broke: the session is over
		} finally {
			if (account != null) {
				dpSessions.remove(account, socket);
			}
		}
	}

	/** Ends every SSL-VPN session, as a gateway restart would. */
	public static void endDpSessions() throws IOException {
		for (Socket socket : dpSessions.values()) {
			socket.close();
		}
	}

	// ---- W100 dock files ----

	/** GET /cs/w100/<package>.zip: the upgrade package; GET /cs/w100/<logo>: the dock's logo. */
	private static void w100File(HttpExchange ex) throws IOException {
		JsonObject w100 = data.getAsJsonObject("w100");
		String name = ex.getRequestURI().getPath().substring("/cs/w100/".length());
		if (name.equals(str(w100, "package"))) {
			StubServer.reply(ex, 200, "application/zip", upgradePackage(w100));
		} else if (name.equals(str(w100, "logo"))) {
			StubServer.reply(ex, 200, "image/png", png(0x1565c0));
		} else {
			StubServer.reply(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A folder entry, then Dock<app>.zip and boot<os>.img in it, of the sizes the data gives; their
	 * bytes are a counter, so that a receiver can check what arrived.
	 */
	private static byte[] upgradePackage(JsonObject w100) throws IOException {
		String folder = str(w100, "folder");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(folder));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry(folder + "Dock" + str(w100, "app") + ".zip"));
			zip.write(counterBytes(w100.get("appSize").getAsInt()));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry(folder + "boot" + str(w100, "os") + ".img"));
			zip.write(counterBytes(w100.get("osSize").getAsInt()));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static byte[] counterBytes(int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) i;
		}
		return bytes;
	}

	// ---- data, TLS, helpers ----

	/** A small picture of one colour. */
	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	private static JsonObject readData() throws IOException {
		// JsonParser reads leniently: the file starts with a comment saying what it is
		return JsonParser.parseString(new String(Files.readAllBytes(StubServer.data("usbvpn-vpn.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static JsonObject account(String name) {
		for (JsonElement account : data.getAsJsonArray("accounts")) {
			if (str(account.getAsJsonObject(), "account").equals(name)) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject json(HttpExchange ex) throws IOException {
		return JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static java.util.concurrent.ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	private static Certificate certificate() throws IOException, GeneralSecurityException {
		return CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem("CERTIFICATE")));
	}

	private static byte[] pem(String type) throws IOException {
		String text = new String(Files.readAllBytes(StubServer.data("usbvpn-tls.pem").toPath()), StandardCharsets.US_ASCII);
		String begin = "-----BEGIN " + type + "-----";
		int from = text.indexOf(begin) + begin.length();
		return Base64.getMimeDecoder().decode(text.substring(from, text.indexOf("-----END " + type + "-----")));
	}

	private static SSLContext tlsContext() throws IOException {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem("PRIVATE KEY")));
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("stub", key, STORE_PASSWORD, new Certificate[] { certificate() });
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, STORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Makes the run (this JVM) trust the stand-in's certificate: a trust store holding it becomes
	 * the default one, unless the run already names one.
	 */
	private static void trustCertificate() throws IOException {
		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			return;
		}
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setCertificateEntry("stub", certificate());
			File file = File.createTempFile("usbvpn-trust", ".p12");
			file.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(file)) {
				store.store(out, STORE_PASSWORD);
			}
			System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
