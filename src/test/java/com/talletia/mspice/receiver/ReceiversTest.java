/*
 * Sends headset and Bluetooth broadcasts to the app and checks toasts, DeviceStatus, AudioManager
 * state and the events recorded on a SpiceCommunicator. Each broadcast is followed by host.idle(0)
 * so the receivers run before the assertions. Both tests end by expecting the same two session
 * events.
 */
package com.talletia.mspice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.drasano.bVNC.SpiceCommunicator;
import com.eldetix.mobile.AppHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The headset and Bluetooth receivers MyApplication registers, with a desktop session open. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final AppHost host = new AppHost();
	/**
	 * Created before any broadcast; its event list is what both tests compare at the end.
	 */
	private final SpiceCommunicator session = new SpiceCommunicator(null);

	@Test
	public void headsetPlugAndUnplugShowTheirToastAndTellTheSession() {
		// state 1 means the headset is plugged in, and 0 (below) means it is unplugged.
		host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
		host.idle(0);
		assertEquals("耳机已连接", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DeviceStatus.getHeadsetStatus());
		host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
		host.idle(0);
		assertEquals("耳机已拔出", ShadowToast.getTextOfLatestToast());
		// The plug is recorded first, as external audio false, and the unplug second, as true.
		assertEquals(Arrays.asList("external audio false", "external audio true"), session.getEvents());
	}

	private void bluetoothHeadset(int state) {
		host.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, state));
		host.idle(0);
	}

	@Test
	public void aBluetoothHeadsetOpensAndClosesSco() {
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		// SCO is marked available off a call so the app can start it.
		shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		bluetoothHeadset(BluetoothHeadset.STATE_CONNECTED);
		// 5 s later the app asks for SCO and waits for the system to report it up
		assertTrue(host.until(8000, () -> !shadowOf(host.app).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
				.findAny().isEmpty()));
		// The wait above ends once a receiver for SCO state updates is registered; only then is
		// the connected state broadcast, so the app does not miss it.
		host.app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
				.putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
		host.idle(0);
		assertTrue(audio.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

		// Disconnecting must turn SCO off and put the audio mode back to normal.
		bluetoothHeadset(BluetoothHeadset.STATE_DISCONNECTED);
		assertFalse(audio.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// The Bluetooth path is expected to produce the same two events as the wired headset.
		assertEquals(Arrays.asList("external audio false", "external audio true"), session.getEvents());
	}
}
