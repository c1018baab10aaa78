/*
 * Exercises the phone desktop home. setUp logs alice in with the gesture lock off, waits for the
 * card gallery to hold her two desktops, and keeps the canvas intent that the default desktop
 * starts by itself. Tests click views of cards built from the gallery adapter and controls in the
 * latest popup window, then check started screens, toasts, preferences and the desktop list bean
 * held by the service. Some tests change state that later steps rely on, such as the default
 * desktop, the stored gesture password or the access token, so the order of steps inside them
 * matters.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasano.bVNC.ConnectionBean;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.view.GalleryView;
import com.talletia.mspice.view.MyEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Desktop home (phone), opened by the login as alice (two desktops, Office-PC the default) with the gesture lock off. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private AppHost host;
	/**
	 * The login result held by the service; the default-desktop tests read each desktop's
	 * isDefalutVd flag from it after a click.
	 */
	private CsGetDesktopListBean list;
	private MainActivity main;
	private GalleryView cards;
	/**
	 * The canvas intent started automatically during setUp, kept for the port check of the default
	 * desktop.
	 */
	private Intent autoStart;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		main = host.start(HomeHost.login(host));
		list = (CsGetDesktopListBean) host.service.getLoginResutBean();
		cards = main.findViewById(R.id.gv_desktopcard);
		// Polls up to 5000 ms because the card adapter is filled only after the desktop list comes
		// back.
		assertTrue(host.until(5000, () -> cards.getAdapter().getCount() == 2));
		// 500 ms after the list the default desktop starts by itself
		autoStart = host.next(RemoteCanvasActivity.class);
	}

	private View card(int position) {
		// Builds a fresh card from the adapter instead of reading a gallery child, so each call
		// reflects the adapter's current data, as the checks after a default change need.
		return cards.getAdapter().getView(position, null, cards);
	}

	private View popup(int id) {
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		// Guards against reading views from a popup that has already been dismissed.
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	private String spicePort(Intent canvas) {
		// Rebuilds the connection from the ContentValues extra the canvas intent carries, checks
		// the SPICE host is the loopback address and returns the port as text, e.g. "5901" for
		// Office-PC and "5902" for the second desktop.
		ConnectionBean bean = new ConnectionBean(host.app);
		bean.Gen_populate((ContentValues) canvas.getParcelableExtra("com.drasano.bVNC.CONNECTION"));
		assertEquals("127.0.0.1", bean.getSpiceIp());
		return String.valueOf(bean.getSpicePort());
	}

	private boolean toast(String text) {
		// Server answers arrive asynchronously, so this polls up to 10000 ms for the latest toast
		// to equal the given text.
		return host.until(10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardsShowTheDesktopsAndTheDefaultStartsByItself() throws Exception {
		View office = card(0);
		assertEquals("Office-PC", ((TextView) office.findViewById(R.id.desktop_name_tv)).getText().toString());
		assertEquals(main.getString(R.string.cloud_sys_label) + "winxp",
				((TextView) office.findViewById(R.id.desktop_sys_tv)).getText().toString());
		// Only the default desktop, Office-PC at position 0, shows the default badge; card 1 hides
		// it with GONE.
		assertEquals(View.VISIBLE, office.findViewById(R.id.desktop_default_icon_rl).getVisibility());
		assertEquals(View.GONE, card(1).findViewById(R.id.desktop_default_icon_rl).getVisibility());
		// cs_startDesktop for Office-PC, then the canvas on its SPICE address
		assertEquals("5901", spicePort(autoStart));
	}

	@Test
	public void theGoButtonStartsThatDesktopAndAnExpiredSessionLogsOut() throws Exception {
		card(1).findViewById(R.id.desktop_go_iv).performClick();
		assertEquals("5902", spicePort(host.next(RemoteCanvasActivity.class)));

		// An access token of "0" makes the next start request come back as an expired session,
		// which sends the app to the login screen with that toast.
		MyApplication.getCurConnectionBean().accessToken = "0";
		card(1).findViewById(R.id.desktop_go_iv).performClick();
		assertNotNull(host.next(LoginActivity.class));
		assertTrue(toast("The session has expired, please log in again"));
	}

	@Test
	public void restartAsksThenShowsTheServersMessage() throws Exception {
		// The restart icon opens a popup, and only its ok button sends the restart request.
		card(1).findViewById(R.id.desktop_restart_iv).performClick();
		popup(R.id.restart_ok_bt).performClick();
		assertTrue(toast(main.getString(R.string.restart_desktop_success)));
	}

	@Test
	public void restartWithoutAnAnswerTimesOut() throws Exception {
		// With MainActivity's restart callback unregistered, no answer reaches the screen, so only
		// its timeout can end the wait.
		host.service.unRegisterIraiRestartCallBack(MainActivity.class);
		main.reStartDeskTop(list.getDesktop(0));
		// Advances the clock 61000 ms, past the restart timeout, after which the timeout message
		// must be the latest toast.
		host.idle(61000);
		assertEquals(main.getString(R.string.restart_time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingTheOtherDesktopAsDefaultRemarksTheCards() throws Exception {
		// The default area of card 1 asks the server to make that desktop the default; the bean
		// flags flip only when the answer arrives, hence the poll.
		card(1).findViewById(R.id.desktop_default_ll).performClick();
		assertTrue(host.until(10000, () -> list.getDesktop(1).isDefalutVd()));
		assertFalse(list.getDesktop(0).isDefalutVd());
		assertEquals(View.VISIBLE, card(1).findViewById(R.id.desktop_default_icon_rl).getVisibility());
		assertEquals(View.GONE, card(0).findViewById(R.id.desktop_default_icon_rl).getVisibility());
		// back to Office-PC: the stand-in server keeps the choice for the tests after this one
		card(0).findViewById(R.id.desktop_default_ll).performClick();
		assertTrue(host.until(10000, () -> list.getDesktop(0).isDefalutVd()));
	}

	@Test
	public void aRefusedDefaultKeepsTheCardsAndSaysSo() throws Exception {
		// With the token set to "0" the server refuses the change, so the failure toast appears
		// and desktop 0 keeps its default flag.
		MyApplication.getCurConnectionBean().accessToken = "0";
		card(1).findViewById(R.id.desktop_default_ll).performClick();
		assertTrue(toast("设置默认桌面失败"));
		assertTrue(list.getDesktop(0).isDefalutVd());
	}

	@Test
	public void fastEntryAsksOnceWhenRememberedAndGoesWithTheStart() throws Exception {
		// The first fast-entry click opens a popup; ticking the tips row and pressing ok stores
		// fast entry for alice's card 0 as "fast_alice0" and remembers the choice as
		// "remember_alice".
		card(0).findViewById(R.id.desktop_fast_iv).performClick();
		popup(R.id.fast_tips_rl).performClick();
		popup(R.id.fast_ok_bt).performClick();
		assertTrue(prefs().getBoolean("fast_alice0", false));
		assertTrue(prefs().getBoolean("remember_alice", false));

		// With the choice remembered, a second click opens no new popup, so the latest popup stays
		// the first one, and fast entry for card 0 is switched off.
		PopupWindow first = shadowOf(host.app).getLatestPopupWindow();
		card(0).findViewById(R.id.desktop_fast_iv).performClick();
		assertEquals(first, shadowOf(host.app).getLatestPopupWindow());
		assertFalse(prefs().getBoolean("fast_alice0", true));

		// A third click switches fast entry on again, so going to that desktop stores
		// appIsOpenSpeed true and starts the canvas.
		card(0).findViewById(R.id.desktop_fast_iv).performClick();
		card(0).findViewById(R.id.desktop_go_iv).performClick();
		assertTrue(prefs().getBoolean("appIsOpenSpeed", false));
		assertNotNull(host.next(RemoteCanvasActivity.class));
	}

	private void logOut(MainActivity screen) {
		// Back on the home asks for confirmation, and the dialog's positive button carries out the
		// log out.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void logOutGoesToTheLoginScreenOrToTheGestureLock() throws Exception {
		// With the lock on but no gesture password stored yet, log out still goes to the login
		// screen and the home finishes.
		prefs().edit().putBoolean("appIsOpenGesture", true).commit();
		logOut(main);
		assertNotNull(host.next(LoginActivity.class));
		assertTrue(main.isFinishing());

		new MspiceDao().saveGeturePassWord(HomeHost.USER, HomeHost.ID_ADDRESS, "14789");
		// The first home has finished, so a second one is started; with a gesture password now
		// saved for alice at this address, log out goes to gesture verification.
		logOut(host.start(new Intent(host.app, MainActivity.class)));
		assertNotNull(host.next(GestureVerifyActivity.class));
	}

	@Test
	public void aListWithoutDesktopsStartsNone() throws Exception {
		// bob has no desktops: the server's list for him is empty (the login screen says so and stays)
		AppHost fresh = new AppHost();
		// A new host with nothing logged in launches, and follow returns the screen the launch
		// routes to, where bob's credentials are typed.
		fresh.launch();
		Activity login = fresh.follow(10000);
		((MyEditTextView) login.findViewById(R.id.name_edit)).setText("bob");
		((MyEditTextView) login.findViewById(R.id.password_edit)).setText("bob123");
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the service holds a desktop list bean, even though bob's list is empty.
		assertTrue(fresh.until(10000, () -> fresh.service.getLoginResutBean() instanceof CsGetDesktopListBean));
		// the home opened on that list, as the gesture lock opens it after its login
		MainActivity home = fresh.start(new Intent(fresh.app, MainActivity.class));
		// Idles 800 ms, longer than the 500 ms auto-start delay, so an automatic start would
		// already have happened; the gallery stays empty and the home stays open.
		fresh.idle(800);
		assertEquals(0, ((GalleryView) home.findViewById(R.id.gv_desktopcard)).getAdapter().getCount());
		assertFalse(home.isFinishing());
	}

	@Test
	public void withoutADesktopListTheScreenCloses() throws Exception {
		AppHost fresh = new AppHost();
		// No login has run in this host, so the home finds no desktop list and must be finishing
		// within 300 ms.
		MainActivity lone = fresh.start(new Intent(fresh.app, MainActivity.class));
		fresh.idle(300);
		assertTrue(lone.isFinishing());
	}
}
