package com.talletia.mspice.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.drasano.bVNC.SpiceCommunicator;
import com.eldetix.mobile.AppHost;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;
import stubserver.W100Dock;

/** The W100 dock stand-in plugged into the phone while the app runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = W100Dock.ShadowDockUsbManager.class)
public class USBTransactionTest {
	/** The logo's checksum in the server's user info: the dock shows that logo already. */
	private static final String LOGO = "5d41402abc4b2a76b9719d911017c592";

	private AppHost host;
	/** A monitor with modes 3 (1680x1050) and 9 (1280x720); the software the server offers. */
	private W100Dock dock = new W100Dock(new int[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 1}, "V2.01&V1.05;" + LOGO);

	@Before
	public void setUp() throws IOException {
		StubServer.start();
		host = new AppHost();
	}

	@After
	public void unplug() throws IOException {
		dock.detach(host.app);
		USBTransaction.getInstance().setLoginBean(null);
		host.idle(0);
	}

	/** Logs in and starts the user's desktop, as the desktop home does. */
	private RemoteCanvasActivity desktop() {
		IraiUserInfoBean user = new IraiUserInfoBean();
		user.setUserName("alice");
		user.setPassword("alice123");
		user.setIraiAddr("127.0.0.1");
		assertTrue(host.service.toLoginIrai(user));
		assertTrue(host.until(10000, () -> host.service.getLoginResutBean() instanceof CsGetDesktopListBean));
		host.service.toStart(((CsGetDesktopListBean) host.service.getLoginResutBean()).getDesktopList().get(0));
		return session();
	}

	/** The desktop session the app opens next. */
	private RemoteCanvasActivity session() {
		Activity[] next = {null};
		assertTrue(host.until(10000, () -> (next[0] = host.follow()) instanceof RemoteCanvasActivity));
		host.idle(100);
		return (RemoteCanvasActivity) next[0];
	}

	private void plugIn() {
		plugIn(true);
	}

	private void plugIn(boolean permitted) {
		dock.attach(host.app, permitted);
		assertTrue(host.until(5000, () -> USBTransaction.getInstance().getW100State()));
	}

	/** Plugged in during a session: the app starts the desktop again for the dock. */
	private SpiceCommunicator dockSession() {
		desktop();
		plugIn();
		session();
		return SpiceCommunicator.getSpiceInstance();
	}

	private boolean seen(SpiceCommunicator spice, String event) {
		return host.until(3000, () -> spice.getEvents().contains(event));
	}

	@Test
	public void theAppOpensTheDockByItself() throws Exception {
		RemoteCanvasActivity canvas = desktop();
		SpiceCommunicator spice = SpiceCommunicator.getSpiceInstance();
		plugIn(false); // the app asks for permission, and the user allows it
		assertNotNull(dock.await(MessageType.DATA_EDID_TYPE, 2000));
		assertNotNull(dock.await(MessageType.DATA_UPGRADE_TYPE, 2000));
		assertTrue(spice.getEvents().contains("w100 true"));
		assertTrue(canvas.isFinishing());
		assertNotNull(session()); // the last desktop, started again for the dock
		// the monitor's first mode is taken
		assertEquals(1680, USBTransaction.getInstance().getScreenDensity().getWidth());
	}

	@Test
	public void heartbeatsEveryTwoSecondsFollowTheStream() throws Exception {
		desktop();
		plugIn();
		W100Dock.Frame first = dock.await(MessageType.DATA_HEART_TYPE, 3000);
		long start = System.currentTimeMillis();
		W100Dock.Frame second = dock.await(MessageType.DATA_HEART_TYPE, 3000);
		long gap = System.currentTimeMillis() - start;
		assertEquals(0, first.index);
		assertNotNull(second);
		assertTrue("gap " + gap, gap > 1500 && gap < 2500);
		session(); // its frames start the stream
		assertTrue(streaming());
	}

	/** Waits for a heartbeat that reports the session's stream (index 1). */
	private boolean streaming() {
		return host.until(5000, () -> {
			try {
				W100Dock.Frame beat = dock.await(MessageType.DATA_HEART_TYPE, 100);
				return beat != null && beat.index == 1;
			} catch (InterruptedException e) {
				return false;
			}
		});
	}

	@Test
	public void dockInputReachesTheSession() throws Exception {
		SpiceCommunicator spice = dockSession();
		dock.sendKey(true, 30);
		dock.sendMouse(100, 200, 3);
		dock.sendLeds(2);
		dock.requestKeyFrame();
		assertTrue(seen(spice, "key down 30"));
		assertTrue(seen(spice, "w100 mouse 100,200 3"));
		assertTrue(seen(spice, "modifiers 2"));
		assertTrue(seen(spice, "request 1"));
	}

	@Test
	public void theSessionsFramesReachTheDock() throws Exception {
		dockSession();
		W100Dock.Frame desktop = dock.await(MessageType.DATA_DESKTOP_STREAM_TYPE_EX, 5000);
		ByteBuffer size = ByteBuffer.wrap(desktop.payload).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(8 + 4 * size.getInt(0) * size.getInt(4), desktop.payload.length);
		assertNotNull(dock.await(MessageType.DATA_AUDIO_INIT_TYPE, 2000));
		assertNotNull(dock.await(MessageType.DATA_DESKTOP_STREAM_AUDIO_TYPE, 2000));
		dock.sendMouse(40, 50, 1);
		W100Dock.Frame cursor = dock.await(MessageType.DATA_CURSOR_SET_TYPE, 2000);
		assertEquals(40, ByteBuffer.wrap(cursor.payload).order(ByteOrder.LITTLE_ENDIAN).getShort(0));
	}

	/** Plugged in before login: the session goes to the dock at the dock's resolution. */
	@Test
	public void aSessionStartedWithTheDockInGoesToIt() throws Exception {
		plugIn();
		desktop();
		W100Dock.Frame desktop = dock.await(MessageType.DATA_DESKTOP_STREAM_TYPE_EX, 5000);
		assertEquals(1680, ByteBuffer.wrap(desktop.payload).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
		assertNotNull(dock.await(MessageType.DATA_AUDIO_INIT_TYPE, 2000));
		assertNotNull(dock.await(MessageType.DATA_DESKTOP_STREAM_AUDIO_TYPE, 2000));
		dock.sendMouse(40, 50, 1);
		assertNotNull(dock.await(MessageType.DATA_CURSOR_SET_TYPE, 2000));
		assertTrue(streaming());
	}

	/** The file chunks (types 4, logo 5) that arrive: file name -> bytes, each where the last one ended. */
	private Map<String, Integer> fileChunks(int[] kind) throws InterruptedException {
		Map<String, Integer> files = new TreeMap<>();
		for (W100Dock.Frame f; (f = dock.await(5000, MessageType.DATA_UPGRADE_APP_TYPE, MessageType.DATA_UPGRADE_LOGO_TYPE)) != null;) {
			ByteBuffer chunk = ByteBuffer.wrap(f.payload).order(ByteOrder.LITTLE_ENDIAN);
			String name = new String(f.payload, 12, 256, StandardCharsets.US_ASCII).trim();
			assertEquals((int) files.getOrDefault(name, 0), chunk.getInt(0));
			assertEquals(f.payload.length - 272, chunk.getInt(268));
			files.put(name, chunk.getInt(0) + chunk.getInt(268));
			kind[f.type == MessageType.DATA_UPGRADE_APP_TYPE ? 0 : 1] = chunk.getInt(4);
		}
		return files;
	}

	@Test
	public void anOlderDockGetsTheNewPackageAndLogoInChunks() throws Exception {
		dock = new W100Dock(new int[] {0, 0, 0, 1}, "V2.00&V1.04;0");
		SpUtils.saveLastAddressInfo("", "127.0.0.1", "1", "8080"); // as the login screen keeps it
		plugIn();
		desktop(); // the user info offers the package and the logo
		int[] kind = {-1, -1};
		Map<String, Integer> files = fileChunks(kind);
		assertEquals(40000, (int) files.get("DockV2.01.zip"));
		assertEquals(20000, (int) files.get("bootV1.05.img"));
		assertTrue(files.get("w100-logo.png") > 0);
		assertEquals(2, kind[0]); // app and os
		assertEquals(3, kind[1]); // the logo
	}

	@Test
	public void aDockWithTheNewAppGetsOnlyTheOs() throws Exception {
		dock = new W100Dock(new int[] {0, 0, 0, 1}, "V2.01&V1.04;" + LOGO);
		plugIn();
		desktop();
		int[] kind = {-1, -1};
		assertEquals("{bootV1.05.img=20000}", fileChunks(kind).toString());
		assertEquals(1, kind[0]);
	}

	/** A version frame with no text and an EDID with no mode leave the link up, on the default mode. */
	@Test
	public void emptyFramesKeepTheLinkUp() throws Exception {
		dock = new W100Dock(new int[] {0, 0}, "");
		SpiceCommunicator spice = dockSession();
		assertEquals(1920, USBTransaction.getInstance().getScreenDensity().getWidth());
		dock.sendKey(false, 30);
		assertTrue(seen(spice, "key up 30"));
	}

	@Test
	public void detachingClearsTheState() throws Exception {
		SpiceCommunicator spice = dockSession();
		dock.detach(host.app);
		host.idle(0);
		assertFalse(USBTransaction.getInstance().getW100State());
		assertTrue(spice.getEvents().contains("w100 false"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		dock.await(MessageType.DATA_HEART_TYPE, 300);
		assertNull(dock.await(MessageType.DATA_HEART_TYPE, 2500));
	}
}
