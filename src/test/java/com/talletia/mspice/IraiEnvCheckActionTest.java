package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The login screens' network type and speed check, against the stand-in server's speed path. */
@RunWith(RobolectricTestRunner.class)
public class IraiEnvCheckActionTest {

	@Before
	public void currentApp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
		check = new IraiEnvCheckAction();
	}

	private final List<IIraiEnvCheckCallBack.IraiType> types = new ArrayList<>();
	private final List<ResultBean> speeds = new ArrayList<>();
	private IraiEnvCheckAction check;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stop() {
		check.toStopCheck();
	}

	private void start(String address, boolean lan) throws InterruptedException {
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
		for (int i = 0; i < 200 && speeds.isEmpty() && types.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	@Test
	public void lanCheckGradesARealDownloadFromTheServer() throws Exception {
		start("127.0.0.1", true);
		IraiSpeedBean speed = (IraiSpeedBean) speeds.get(0);
		assertEquals(IIraiEnvCheckCallBack.IraiSpeed.GOOD, speed.getIraiSpeed());
	}

	@Test
	public void noBodyIsABadLink() throws Exception {
		start("127.0.0.9", true);
		assertEquals(IIraiEnvCheckCallBack.IraiSpeed.BAD, ((IraiSpeedBean) speeds.get(0)).getIraiSpeed());
	}

	@Test
	public void noNetworkIsReportedAndRetried() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		start("127.0.0.1", false);
		assertEquals(IIraiEnvCheckCallBack.IraiType.NONE, types.get(0));
		assertTrue(speeds.isEmpty());
		// the whole check runs again 12 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(2, types.size());
	}
}
