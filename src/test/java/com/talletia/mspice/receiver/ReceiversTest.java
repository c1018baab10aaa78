package com.talletia.mspice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.receiver.network.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The receivers MyApplication registers: network change and headset. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Before
	public void currentApp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aNetworkChangeReachesEveryListener() {
		List<Integer> seen = new ArrayList<>();
		ReceiverFactory.getNetStatusReceiver().addListener("test", seen::add);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
			callback.onLost(cm.getActiveNetwork());
		}
		assertEquals(Integer.valueOf(NetUtil.NETWORK_NONE), seen.get(0));
		ReceiverFactory.getNetStatusReceiver().removeListener("test");
	}

	@Test
	public void headsetPlugShowsItsToastAndTellsTheSession() {
		SpiceCommunicator session = new SpiceCommunicator(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("耳机已连接", ShadowToast.getTextOfLatestToast());
		assertTrue(session.getEvents().contains("external audio false"));
		assertEquals(1, DeviceStatus.getHeadsetStatus());
	}
}
