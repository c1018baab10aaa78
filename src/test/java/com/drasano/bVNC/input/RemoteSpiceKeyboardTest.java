/*
 * Drives RemoteSpiceKeyboard with Android key events and on-screen modifier calls, then checks the
 * key events it hands to a SpiceCommunicator built with a null argument. Each test reads what was
 * sent through sent(), which returns only the events added since its previous call.
 */
package com.drasano.bVNC.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.drasano.bVNC.MetaKeyBean;
import com.drasano.bVNC.SpiceCommunicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Android keys to SPICE scancodes: the edges of the mapping (typed text is tested through the session). */
@RunWith(RobolectricTestRunner.class)
public class RemoteSpiceKeyboardTest {
	private final SpiceCommunicator spice = new SpiceCommunicator(null);
	private final RemoteSpiceKeyboard keyboard = new RemoteSpiceKeyboard(spice, new Handler(Looper.getMainLooper()));
	/**
	 * How many of spice's events sent() has already returned; sent() moves it to the end, so each
	 * call yields only the new ones.
	 */
	private int seen;

	private List<String> sent() {
		List<String> all = spice.getEvents();
		List<String> out = new ArrayList<String>(all.subList(seen, all.size()));
		seen = all.size();
		return out;
	}

	private boolean key(int action, int keyCode) {
		// The result is whether the keyboard took the event; false leaves it to the device.
		return keyboard.processLocalKeyEvent(keyCode, new KeyEvent(action, keyCode));
	}

	@Test
	public void deviceKeysStayOnTheDeviceAndTheReleaseThatChoseAMenuItemIsDropped() {
		for (int keyCode : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_VOLUME_UP,
				KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_CAMERA })
			assertFalse(key(KeyEvent.ACTION_DOWN, keyCode));
		assertEquals(0, sent().size());

		// With the flag set, the first Enter release is dropped and the second goes through, so
		// only one key up reaches the list.
		keyboard.setAfterMenu(true);
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("key up 28"), sent());
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL));
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(Arrays.asList("key down 339", "key down 331"), sent());
	}

	@Test
	public void onScreenModifiersReleaseOnlyWhatIsHeldAndMetaKeysUnwindInReverse() {
		// Releasing Ctrl while it isn't held sends nothing, and the second Alt release below sends
		// nothing either.
		keyboard.onScreenCtrlOff();
		assertEquals(0, sent().size());
		assertTrue(keyboard.onScreenAltToggle());
		keyboard.onScreenAltOff();
		keyboard.onScreenAltOff();
		assertEquals(Arrays.asList("key down 56", "key up 56"), sent());

		int all = MetaKeyBean.CTRL_MASK | MetaKeyBean.ALT_MASK | MetaKeyBean.SHIFT_MASK | MetaKeyBean.SUPER_MASK;
		// Modifiers go down in Ctrl, Alt, Shift, Super order before the key, and come up in
		// reverse order after it.
		keyboard.sendMetaKey(MetaKeyBean.create(all, MetaKeyBean.getKeyNames().indexOf("T")));
		assertEquals(Arrays.asList("key down 29", "key down 56", "key down 42", "key down 347", "key down 20",
				"key up 20", "key up 347", "key up 42", "key up 56", "key up 29"), sent());
	}
}
