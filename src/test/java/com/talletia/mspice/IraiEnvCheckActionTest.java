/*
 * Checks IraiEnvCheckAction and the login screen's network label. The callback wired in start
 * appends each type report to types and each speed report to speeds, and the assertions read those
 * lists. grade runs one LAN check, waits for its first speed report and stops it. Network state is
 * switched with AppHost.network and the ConnectivityManager shadow, and host.idle moves the
 * scheduler so that retries can be seen.
 */
package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.runtime.ping.PingReceiver;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack.IraiSpeed;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The network type and speed check, against the stand-in server's speed path. */
@RunWith(RobolectricTestRunner.class)
public class IraiEnvCheckActionTest {

	/**
	 * JUnit creates a new instance for each test, so these lists start empty in every test.
	 */
	private final AppHost host = new AppHost();
	private final List<IIraiEnvCheckCallBack.IraiType> types = new ArrayList<>();
	private final List<ResultBean> speeds = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void theLoginScreenShowsTheNetworkAndFollowsItsChanges() {
		// with a VPN address the type comes from a ping (of 127.0.0.1: it answers, so internet)
		SpUtils.saveAddressIpBean("1003", "VPN测试", "127.0.0.1", "127.0.0.1", "443", "dp");
		TextView label = (TextView) host.start(new Intent(host.app, LoginActivity.class)).findViewById(R.id.net_tv);
		// The expected label joins two string resources with a comma.
		String good = host.app.getString(R.string.outNet) + "," + host.app.getString(R.string.net_well);
		assertTrue(label.getText().toString(), host.until(10000, () -> good.equals(label.getText().toString())));

		AppHost.network(false);
		// idle(0) runs the queued work, so the label must already show noNet without any wait.
		host.idle(0);
		assertEquals(host.app.getString(R.string.noNet), label.getText().toString());
		AppHost.network(true);
		assertTrue(label.getText().toString(), host.until(10000, () -> good.equals(label.getText().toString())));
	}

	private IraiEnvCheckAction start(String address, boolean lan) {
		IraiEnvCheckAction check = new IraiEnvCheckAction();
		check.setIraiEnvCheckCallBack(new IIraiEnvCheckCallBack() {
			@Override
			public void onIraiType(IraiType type) {
				types.add(type);
			}

			@Override
			public void onIraiSpeed(ResultBean resultBean) {
				speeds.add(resultBean);
			}
		});
		check.toStartCheck(address, lan);
		return check;
	}

	/** The grade of one LAN speed check of an address. */
	private IraiSpeed grade(String address) {
		// The list is cleared so that get(0) is this check's report, not one left from an earlier
		// grade.
		speeds.clear();
		IraiEnvCheckAction check = start(address, true);
		// The wait's result is not checked; if no report arrives, speeds.get(0) throws.
		host.until(10000, () -> !speeds.isEmpty());
		check.toStopCheck();
		return ((IraiSpeedBean) speeds.get(0)).getIraiSpeed();
	}

	@Test
	public void theSpeedIsGradedByTheDownload() throws Exception {
		assertEquals(IraiSpeed.GOOD, grade("127.0.0.1"));
		assertEquals(IraiSpeed.BAD, grade("127.0.0.9")); // nothing answers there
		// a body that takes over 3 s to come
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.5", StubServer.PORT), 0);
		slow.createContext("/", ex -> {
			// A length of 0 sends the body chunked, so the client reads until the stream ends.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				for (int i = 0; i < 8; i++) {
					out.write(new byte[1024]);
					out.flush();
					Thread.sleep(420);
				}
			} catch (InterruptedException e) {
				// This restores the interrupted flag that Thread.sleep cleared.
				Thread.currentThread().interrupt();
			}
		});
		slow.start();
		try {
			assertEquals(IraiSpeed.MEDIUM, grade("127.0.0.5"));
		} finally {
			// Stopping in finally frees the address and port even when the grade assertion fails.
			slow.stop(0);
		}
	}

	@Test
	public void aPingWithErrorsCountsItsLoss() {
		// an unreachable host: ping reports errors before the loss, which a LAN address is graded by
		PingReceiver receiver = new PingReceiver();
		// The "+3 errors" field sits between received and the loss, and the parser must still find
		// 100 as the loss percentage.
		receiver.parser("--- 10.0.0.1 ping statistics ---\n"
				+ "3 packets transmitted, 0 received, +3 errors, 100% packet loss, time 2002ms\n");
		assertEquals(100, receiver.getResult().getLossPacket());
	}

	@Test
	public void noNetworkIsReportedAndRetried() {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the device has no network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		IraiEnvCheckAction check = start("127.0.0.1", false);
		host.idle(0);
		// After idle(0) the first type report is NONE and no speed has been measured.
		assertEquals(IIraiEnvCheckCallBack.IraiType.NONE, types.get(0));
		assertTrue(speeds.isEmpty());
		// the whole check runs again 12 s later
		host.idle(12000);
		assertEquals(2, types.size());
		check.toStopCheck();
	}
}
