/*
 * Stand-in for the W100 dock, a USB accessory (a device): the far end of the file descriptor that
 * UsbManager.openAccessory hands the app. Under Robolectric with the shadow below
 * (@Config(shadows = W100Dock.ShadowDockUsbManager.class)), attach() makes the accessory appear
 * (with permission for the app, or with the system's permission dialog, which the user answers
 * "allow"), and openAccessory gives the app one end of a UNIX-domain socket pair; the dock holds
 * the other end. It speaks the frames of the app's USB code (a 16-byte
 * header: "w100", then type, index and payload length as little-endian ints; then the payload):
 * it answers the EDID (2) and version (3) requests from its settings, sends input records (8),
 * LED state (11) and key-frame requests (17) when told to, and keeps every frame it receives.
 * Reading the socket's descriptor needs --add-opens java.base/sun.nio.ch=ALL-UNNAMED.
 */
package stubserver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.talletia.mspice.usb.MessageType;
import com.talletia.mspice.usb.W100Description;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class W100Dock {
	/**
	 * The app takes each read of the accessory as one frame, as a USB transfer is; a socket joins
	 * writes, so the dock waits this long after each frame.
	 */
	private static final long FRAME_GAP_MS = 50;

	public static final UsbAccessory ACCESSORY = new UsbAccessory(W100Description.manufacturer, W100Description.model,
			W100Description.description, W100Description.version, W100Description.url, W100Description.serial);

	/** The dock that openAccessory connects to. */
	private static volatile W100Dock attached;

	/** A frame as it came from the app. */
	public static final class Frame {
		public final int type;
		public final int index;
		public final byte[] payload;

		Frame(int type, int index, byte[] payload) {
			this.type = type;
			this.index = index;
			this.payload = payload;
		}
	}

	private final int[] edid;
	private final String version;
	private final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
	private SocketChannel dockEnd;
	private SocketChannel appEnd;

	/**
	 * @param edid    the monitor's modes: index i of the app's EDID table, non-zero = supported
	 * @param version the answer to a version request: "<app>&<os>;<logo md5>"
	 */
	public W100Dock(int[] edid, String version) {
		this.edid = edid.clone();
		this.version = version;
	}

	/**
	 * Plugs the dock in: the accessory appears, with permission for the app or, when not permitted,
	 * the app has to ask for it, and the user allows it (ShadowDockUsbManager.requestPermission).
	 */
	public void attach(Context context, boolean permitted) {
		attached = this;
		ShadowUsbManager usb = Shadow.extract(context.getSystemService(UsbManager.class));
		usb.setAttachedUsbAccessory(ACCESSORY);
		if (permitted) {
			usb.grantPermission(ACCESSORY);
		}
	}

	/** Unplugs the dock: the accessory goes, the system says so, and the link breaks. */
	public void detach(Context context) throws IOException {
		ShadowUsbManager usb = Shadow.extract(context.getSystemService(UsbManager.class));
		usb.setAttachedUsbAccessory(null);
		attached = null;
		if (dockEnd != null) {
			dockEnd.close();
		}
		context.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
				.putExtra(UsbManager.EXTRA_ACCESSORY, ACCESSORY).setPackage(context.getPackageName()));
	}

	/** The next frame of the given type that the app sends, or null after the timeout. */
	public Frame await(int type, long timeoutMs) throws InterruptedException {
		return await(timeoutMs, type);
	}

	/** The next frame of one of the given types, or null after the timeout; others are passed over. */
	public Frame await(long timeoutMs, int... types) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
			Frame frame = received.poll(left, TimeUnit.MILLISECONDS);
			for (int type : types) {
				if (frame != null && frame.type == type) {
					return frame;
				}
			}
		}
		return null;
	}

	/** A key of the dock's keyboard, as a hardware key code. */
	public void sendKey(boolean down, int keycode) throws IOException {
		send(MessageType.DATA_INPUT_TYPE, 0, record(MessageType.DATA_KEY_TYPE, down ? 1 : 0, keycode));
	}

	/** A mouse event of the dock's mouse at x, y; state 3 = button down, 1 = up. */
	public void sendMouse(int x, int y, int state) throws IOException {
		ByteBuffer record = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
		record.putInt(MessageType.DATA_CURSOR_TYPE).putShort((short) x).putShort((short) y).putInt(state);
		send(MessageType.DATA_INPUT_TYPE, 0, record.array());
	}

	public void sendLeds(int leds) throws IOException {
		send(MessageType.DATA_LEDS_TYPE, 0, record(leds));
	}

	public void requestKeyFrame() throws IOException {
		send(MessageType.DATA_CLIENT_GETKEYFRAME, 0, new byte[0]);
	}

	private static byte[] record(int... values) {
		ByteBuffer record = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int value : values) {
			record.putInt(value);
		}
		return record.array();
	}

	private synchronized void send(int type, int index, byte[] payload) throws IOException {
		ByteBuffer frame = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.put("w100".getBytes(StandardCharsets.US_ASCII)).putInt(type).putInt(index).putInt(payload.length).put(payload);
		frame.flip();
		while (frame.hasRemaining()) {
			dockEnd.write(frame);
		}
		try {
			Thread.sleep(FRAME_GAP_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Connects a new link and returns the app's end. */
	private ParcelFileDescriptor open() throws IOException {
		Path dir = Files.createTempDirectory("w100");
		Path path = dir.resolve("link");
		try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
			server.bind(UnixDomainSocketAddress.of(path));
			// the app's end is closed by the app, through the descriptor: the dock keeps it only
			appEnd = SocketChannel.open(UnixDomainSocketAddress.of(path));
			dockEnd = server.accept();
		} finally {
			Files.deleteIfExists(path);
			Files.deleteIfExists(dir);
		}
		Thread reader = new Thread(this::readFrames, "w100-dock");
		reader.setDaemon(true);
		reader.start();
		try {
			Field fd = appEnd.getClass().getDeclaredField("fd");
			fd.setAccessible(true);
			return ParcelFileDescriptor.class.getConstructor(FileDescriptor.class).newInstance(fd.get(appEnd));
		} catch (ReflectiveOperationException e) {
			throw new IOException("the socket's descriptor: " + e, e);
		}
	}

	private void readFrames() {
		try (InputStream stream = Channels.newInputStream(dockEnd)) {
			DataInputStream in = new DataInputStream(stream);
			if (in.read() != 0) { // the app's probe byte
				return;
			}
			byte[] header = new byte[16];
			while (true) {
				in.readFully(header);
				ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				if (!"w100".equals(new String(header, 0, 4, StandardCharsets.US_ASCII))) {
					throw new IOException("not a frame");
				}
				int type = fields.getInt(4);
				int index = fields.getInt(8);
				byte[] payload = new byte[fields.getInt(12)];
				in.readFully(payload);
				received.add(new Frame(type, index, payload));
				if (type == MessageType.DATA_EDID_TYPE) {
					send(MessageType.DATA_EDID_TYPE, index, record(edid));
				} else if (type == MessageType.DATA_UPGRADE_TYPE) {
					send(MessageType.DATA_UPGRADE_TYPE, index, version.getBytes(StandardCharsets.US_ASCII));
				}
			}
		} catch (IOException e) {
			// the link is closed
		}
	}

	/**
	 * UsbManager whose openAccessory connects the app to the attached dock stand-in, and whose
	 * permission request is the system's dialog, answered "allow" by the user.
	 */
	@Implements(UsbManager.class)
	public static class ShadowDockUsbManager extends ShadowUsbManager {
		@Implementation
		protected void requestPermission(UsbAccessory accessory, PendingIntent answer) {
			grantPermission(accessory);
			Intent granted = new Intent().putExtra(UsbManager.EXTRA_ACCESSORY, accessory)
					.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
			try {
				answer.send(RuntimeEnvironment.getApplication(), 0, granted);
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		@Override
		protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
			W100Dock dock = attached;
			if (dock == null || !ACCESSORY.equals(accessory)) {
				return null;
			}
			try {
				return dock.open();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
