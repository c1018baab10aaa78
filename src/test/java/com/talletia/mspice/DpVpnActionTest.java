package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DpVpnActionTest {
	private AppHost host;
	private Activity login;
	/** What the login screen is told: result code and message. */
	private final List<String> results = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws IOException {
		StubServer.start();
		host = new AppHost();
		ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
		login = Robolectric.buildActivity(Activity.class).setup().get();
		host.service.registerIraiLoginCallBack(DpVpnActionTest.class, new IIraiLoginCallBack() {
			@Override
			public void onLogin(ResultBean result) {
				results.add(result.getResult() + " " + result.getMesg());
			}

			@Override
			public void onUserAscription(ResultBean result) {
			}
		});
	}

	@After
	public void logOut() {
		host.service.toLogOut();
	}

	/** What the login screen hands IraiService for an address with a VPN address. */
	private void login(String user, String password, int vpnPort) {
		IraiUserInfoBean bean = new IraiUserInfoBean();
		bean.setUserName(user);
		bean.setPassword(password);
		bean.setVpnAddr("127.0.0.1");
		bean.setIpPort(String.valueOf(vpnPort));
		bean.setIraiAddr("127.0.0.1");
		bean.setClientAddr("127.0.0.1");
		assertTrue(host.service.toLoginIrai(login, bean));
	}

	private String result() {
		host.until(5000, () -> !results.isEmpty());
		return results.isEmpty() ? "none" : results.remove(0);
	}

	@Test
	public void eachFailureShowsItsMessage() {
		login("alice", "wrong", 4433);
		assertEquals("5 " + host.app.getString(R.string.VPN_SERVICE_USER_PASSWD_ERROR), result());
		login("nobody", "alice123", 4433);
		assertEquals("5 " + host.app.getString(R.string.VPN_SERVICE_USER_INVALID), result());
		login("alice", "alice123", 4434); // nothing listens
		assertEquals("3 " + host.app.getString(R.string.VPN_SERVICE_CONNECT_IOERROR), result());
		assertFalse(DpVpnAction.getInstance().ifOnLine());
	}

	@Test
	public void aSilentGatewayEndsTheWaitAfterTwentySeconds() throws IOException {
		try (ServerSocket silent = new ServerSocket(0)) {
			login("alice", "alice123", silent.getLocalPort());
			CompletableFuture<Socket> connected = CompletableFuture.supplyAsync(() -> {
				try {
					return silent.accept();
				} catch (IOException e) {
					return null;
				}
			});
			assertTrue(host.until(5000, connected::isDone)); // the wait starts now
			host.idle(18000);
			assertTrue(results.isEmpty());
			host.idle(3000);
			assertEquals("7 " + host.app.getString(R.string.vpnnetwork_err), result());
		}
	}
}
