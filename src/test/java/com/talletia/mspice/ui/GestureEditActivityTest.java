/*
 * Tests gesture setup, which a login opens while appIsOpenGesture is set. draw traces the numbered
 * grid points in order, and the pattern is stored in MspiceDao as a string of those digits under
 * the account and address, which stored() reads back. A first pattern of fewer than four points is
 * refused, and the second pattern must equal the first. In reset mode the screen only finishes
 * after saving; in first setup, cancel turns the lock off and goes on to the home.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.draw;
import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.uipad.GestureEditPadActivity;
import com.talletia.mspice.uipad.MainPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Gesture setup, opened by a first login with the lock on: two equal patterns of four points or more are stored with the account. */
@RunWith(RobolectricTestRunner.class)
public class GestureEditActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		// commit writes at once, so the login that follows already sees the lock as on.
		prefs().edit().putBoolean("appIsOpenGesture", true).commit();
	}

	private static String stored() {
		return new MspiceDao().getGeturePassWord(HomeHost.USER, HomeHost.ID_ADDRESS);
	}

	@Test
	public void shortOrDifferentPatternsAreRefusedAndAMatchIsStored() throws Exception {
		GestureEditActivity screen = host.start(HomeHost.login(host));
		ViewGroup grid = screen.findViewById(R.id.gesture_container);
		TextView tip = screen.findViewById(R.id.text_tip);

		// Three points are fewer than four, so the pattern is refused and the tip says so.
		draw(grid, 1, 2, 3);
		assertEquals("最少链接4个点, 请重新输入", tip.getText().toString());
		// Runs 1.4 s of posted work before the next attempt.
		host.idle(1400);
		draw(grid, 1, 2, 3, 6);
		assertEquals(screen.getString(R.string.setup_gesture_pattern_again), tip.getText().toString());
		// This pattern differs from 1236 by a fifth point, so it is a mismatch and nothing is
		// stored.
		draw(grid, 1, 2, 3, 6, 9);
		assertEquals("The two unlock patterns are inconsistent, please draw again", tip.getText().toString());
		assertTrue(TextUtils.isEmpty(stored()));
		host.idle(1400);
		// The first pattern is kept after the mismatch, so drawing 1236 again completes setup.
		draw(grid, 1, 2, 3, 6);

		// Points 1, 2, 3, 6 drawn in that order are stored as "1236".
		assertEquals("1236", stored());
		assertTrue(prefs().getBoolean("appIsOpenGesture", false));
		assertNotNull(host.next(MainActivity.class));
	}

	@Test
	public void resettingJustReturnsAndCancelTurnsTheLockOff() throws Exception {
		HomeHost.login(host);
		GestureEditActivity reset = host.start(new Intent(host.app, GestureEditActivity.class).putExtra("isResetGestureCode", true));
		ViewGroup grid = reset.findViewById(R.id.gesture_container);
		// In reset mode two equal draws store 7896 and finish the screen without opening another
		// one, so follow returns null.
		draw(grid, 7, 8, 9, 6);
		draw(grid, 7, 8, 9, 6);
		assertEquals("7896", stored());
		assertTrue(reset.isFinishing());
		assertNull(host.follow());

		// Without the reset extra this is the first-setup screen, whose cancel turns the lock off
		// and opens the home.
		GestureEditActivity first = host.start(new Intent(host.app, GestureEditActivity.class));
		first.findViewById(R.id.text_cancel).performClick();
		assertFalse(prefs().getBoolean("appIsOpenGesture", true));
		assertNotNull(host.next(MainActivity.class));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void onThePadAMatchIsStoredAndOpensThePadHome() throws Exception {
		// The pad qualifiers make login open GestureEditPadActivity, which on success shows a
		// toast and opens the pad home.
		GestureEditPadActivity screen = host.start(HomeHost.login(host));
		ViewGroup grid = screen.findViewById(R.id.gesture_container);
		draw(grid, 3, 5, 7, 8);
		draw(grid, 3, 5, 7, 8);
		assertEquals("3578", stored());
		assertEquals(screen.getString(R.string.gesture_set_success_prompt), ShadowToast.getTextOfLatestToast());
		assertNotNull(host.next(MainPadActivity.class));
	}
}
