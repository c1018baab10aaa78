/*
 * Drives LoginActivity against a saved address whose VPN type is "dp", using the gateway that
 * answers on port 4433 once StubServer.start has run. The tests cover consent, failure messages, a
 * silent gateway, kicking another session and the end of a session. login builds the screen on its
 * first call and types into that same screen on later calls in the test. logOut logs out through
 * host.service after each test and tears the screen down. Toasts, started activities and socket
 * events all arrive asynchronously, so each check waits through host.until.
 */
package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drasano.bVNC.ConnectionBean;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.view.MyEditTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.StubServer;
import stubserver.UsbVpnServer;

/** The login screen with an address whose VPN address is the SSL-VPN ("dp") gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DpVpnActionTest {
	private AppHost host;
	/**
	 * This stays null until the first login, then is reused so one test can try several logins on
	 * one screen.
	 */
	private ActivityController<LoginActivity> screen;
	private LoginActivity login;

	@Before
	public void setUp() throws IOException {
		StubServer.start();
		host = new AppHost();
	}

	@After
	public void logOut() {
		host.service.toLogOut();
		if (screen != null) {
			screen.pause().stop().destroy(); // its network check stops
		}
	}

	/** Logs in on the login screen of the saved address, whose VPN is the gateway at port vpnPort. */
	private void login(String user, String password, int vpnPort) {
		// The address is saved on every call, before the click, so each later login in the same
		// test uses its own vpnPort.
		SpUtils.saveAddressIpBean("1", "vpn", "127.0.0.1", "127.0.0.1", String.valueOf(vpnPort), "dp");
		if (screen == null) {
			SpUtils.saveOpenGestureMode(false);
			screen = Robolectric.buildActivity(LoginActivity.class).setup();
			login = screen.get();
		}
		((MyEditTextView) login.findViewById(R.id.name_edit)).setText(user);
		((MyEditTextView) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * Waits up to 10 s for the latest toast to equal the resource text. Only the newest toast is
	 * compared, so an earlier message cannot satisfy a later check unless it is shown again.
	 */
	private boolean toast(int message) {
		String text = host.app.getString(message);
		return host.until(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void asksForConsentThenConnectsAndTheLoginReachesTheDesktopHome() {
		// A non-null prepare result means consent is needed, so the login starts the consent
		// screen for a result instead of connecting.
		ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
		login("alice", "alice123", 4433);
		host.until(10000, () -> shadowOf(login).peekNextStartedActivityForResult() != null);
		// Request code 0 belongs to the dp consent path; the "sf" login test expects 1.
		assertEquals(0, shadowOf(login).getNextStartedActivityForResult().requestCode);
		// The prepare result is cleared before RESULT_OK is delivered, so a later prepare call
		// finds consent already given.
		ShadowVpnService.setPrepareResult(null);
		shadowOf(login).receiveResult(new Intent("android.net.vpn.SETTINGS"), Activity.RESULT_OK, null);
		assertTrue(host.untilStarted(10000, MainActivity.class));
		assertTrue(DpVpnAction.getInstance().ifOnLine());
	}

	@Test
	public void eachFailureShowsItsMessage() {
		// Three logins on one screen (wrong password, unknown user, and port 4434 where nothing
		// listens), each checked against its own string resource.
		login("alice", "wrong", 4433);
		assertTrue(toast(R.string.VPN_SERVICE_USER_PASSWD_ERROR));
		login("nobody", "alice123", 4433);
		assertTrue(toast(R.string.VPN_SERVICE_USER_INVALID));
		login("alice", "alice123", 4434); // nothing listens
		assertTrue(toast(R.string.VPN_SERVICE_CONNECT_IOERROR));
		assertFalse(DpVpnAction.getInstance().ifOnLine());
	}

	@Test
	public void aSilentGatewayEndsTheWaitAfterTwentySeconds() throws IOException {
		// Port 0 picks a free port, and this socket accepts a connection but never replies.
		try (ServerSocket silent = new ServerSocket(0)) {
			// accept runs on another thread, so the future completes when the app's connection
			// arrives, which marks when the timeout starts.
			CompletableFuture<Socket> connected = CompletableFuture.supplyAsync(() -> {
				try {
					return silent.accept();
				} catch (IOException e) {
					return null;
				}
			});
			login("alice", "alice123", silent.getLocalPort());
			assertTrue(host.until(10000, connected::isDone)); // the wait starts now
			// The 18 s here and the 3 s below bracket the 20 s limit: there is no toast at 18 s,
			// and the network error toast has appeared by 21 s.
			host.idle(18000);
			assertNull(ShadowToast.getTextOfLatestToast());
			host.idle(3000);
			assertTrue(toast(R.string.vpnnetwork_err));
		}
	}

	@Test
	public void anAccountOnlineElsewhereIsKickedAndLogoutStopsTheVpn() throws IOException {
		// A second client logs in as alice first and gets "0"; then the app logs in as the same
		// user.
		try (Socket other = new Socket("127.0.0.1", 4433)) {
			other.getOutputStream().write("LOGIN alice alice123\n".getBytes());
			BufferedReader otherIn = new BufferedReader(new InputStreamReader(other.getInputStream()));
			assertEquals("0", otherIn.readLine());
			login("alice", "alice123", 4433);
			assertTrue(host.untilStarted(10000, MainActivity.class));
			// readLine returning null means the gateway closed the first client's connection.
			assertNull(otherIn.readLine()); // that session is over
		}
		host.service.toLogOut();
		assertFalse(DpVpnAction.getInstance().ifOnLine());
	}

	@Test
	public void theEndOfTheSessionLeadsBackToLogin() throws IOException {
		login("alice", "alice123", 4433);
		assertTrue(host.untilStarted(10000, MainActivity.class));
		ConnectionBean bean = new ConnectionBean(host.app);
		bean.setAddress("127.0.0.1");
		bean.setSpiceIp("127.0.0.1");
		bean.setSpicePort("5901");
		Activity canvas = host.start(new Intent(host.app, RemoteCanvasActivity.class)
				.putExtra("com.drasano.bVNC.CONNECTION", bean.Gen_getValues()));
		// Once the gateway ends every dp session, the canvas must finish within 3 s and the next
		// started screen must be LoginActivity.
		UsbVpnServer.endDpSessions();
		assertTrue(host.until(3000, canvas::isFinishing));
		assertEquals(LoginActivity.class.getName(), host.nextStarted().getComponent().getClassName());
	}
}
