/*
 * Stand-in for the outside servers the app talks to (the cloud-desktop management server and the
 * others the README lists). Not part of the app: it runs beside it on 127.0.0.1, in the test JVM
 * (StubServer.start()) or on its own (main). Each area's endpoints live in a handler class of
 * this package that answers from its own data file under stubs/server/data/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
	public static final String HOST = "127.0.0.1";
	/** The main port: the cloud-desktop management server's. */
	public static final int PORT = 8080;

	private static final Map<String, HttpServer> servers = new HashMap<>();

	private StubServer() {
	}

	/** Starts every endpoint once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		// Each area registers its endpoints here.
		SsoServer.register();
		AppUpdateServer.register();
		UsbVpnServer.register();
		WebDavServer.register();
		AppsServer.register();
		CsServer.register();
	}

	/** The server on a port of 127.0.0.1, made on first use. */
	public static HttpServer on(int port) throws IOException {
		return on(HOST, port);
	}

	/** The server on a port of another loopback address (127.x.y.z), made on first use. */
	public static synchronized HttpServer on(String host, int port) throws IOException {
		HttpServer server = servers.get(host + ":" + port);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(host, port), 16);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			servers.put(host + ":" + port, server);
		}
		return server;
	}

	public static synchronized void stop() {
		for (HttpServer server : servers.values()) {
			server.stop(0);
		}
		servers.clear();
	}

	/** A data file under stubs/server/data (the working directory is the project's root). */
	public static File data(String name) {
		File base = new File(System.getProperty("stub.data", "stubs/server/data"));
		return new File(base, name);
	}

	public static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new LinkedHashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (!pair.isEmpty()) {
				params.put(pair, "");
			}
		}
		return params;
	}

	public static byte[] body(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	public static void reply(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void json(HttpExchange ex, String json) throws IOException {
		reply(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A small picture of one colour. */
	public static byte[] png(int rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** Stand-in file contents: size bytes of a counter, so that a receiver can check what arrived. */
	public static byte[] counterBytes(int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) i;
		}
		return bytes;
	}

	/** Wraps a handler so that an exception becomes a 500 instead of a dropped connection. */
	public static HttpHandler safe(HttpHandler handler) {
		return ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		};
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on " + servers.keySet());
		Thread.currentThread().join();
	}
}
