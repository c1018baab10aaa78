/*
 * Starts the cloud disk's WebDAV server, which is real and not a stand-in: Debian's rclone
 * ("rclone serve webdav", package rclone) on 127.0.0.2:8080 under /webdav/, with the user and
 * password of com.talletia.ispace.webdav.WebDavConfig, over a fresh copy of the folder
 * stubs/server/data/ispace-webdav (a few files and a subfolder) in target/ispace-webdav. The
 * stand-in cloud-desktop server hands the app "--ip 127.0.0.2" as the desktop's address.
 */
package stubserver;

import com.talletia.ispace.webdav.WebDavConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

public final class WebDavServer {
	public static final String HOST = "127.0.0.2";
	public static final int PORT = 8080;
	/** The folder the server serves; tests look at it to see what the app changed. */
	public static final File FOLDER = new File("target/ispace-webdav");

	private static Process process;

	private WebDavServer() {
	}

	/** Starts rclone once per JVM; it stops when the JVM exits. */
	static synchronized void register() throws IOException {
		if (process != null && process.isAlive()) {
			return;
		}
		reset();
		File log = new File("target/ispace-webdav.log");
		process = new ProcessBuilder("rclone", "serve", "webdav", FOLDER.getPath(),
				"--addr", HOST + ":" + PORT, "--baseurl", "/webdav",
				"--user", WebDavConfig.name, "--pass", WebDavConfig.password,
				// read the folder anew on each request, so that tests see the files as they are
				"--dir-cache-time", "0s")
				.redirectErrorStream(true).redirectOutput(log).start();
		final Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			if (!process.isAlive()) {
				throw new IOException("rclone serve webdav stopped: see " + log);
			}
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(HOST, PORT), 500);
				return;
			} catch (IOException notYet) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new IOException(e);
				}
			}
		}
		process.destroy();
		throw new IOException("rclone serve webdav did not answer on " + HOST + ":" + PORT + ": see " + log);
	}

	/** Puts the served folder back to the sample folder's files (each test starts from them). */
	public static synchronized void reset() throws IOException {
		Path target = FOLDER.toPath();
		Files.createDirectories(target);
		try (Stream<Path> old = Files.walk(target)) {
			for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
				if (!p.equals(target)) {
					Files.delete(p);
				}
			}
		}
		Path source = StubServer.data("ispace-webdav").toPath();
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				if (!p.equals(source)) {
					Files.copy(p, target.resolve(source.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		register();
		System.out.println("WebDAV on http://" + HOST + ":" + PORT + "/webdav/ serving " + FOLDER);
		Thread.currentThread().join();
	}
}
