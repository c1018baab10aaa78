/*
 * Drives RemoteCanvasActivity end to end through AppHost. The session is opened directly with a
 * connection bean or a spice URI, or reached from the login and desktop home screens against
 * StubServer. Everything the session sends is read as strings from the SpiceCommunicator's event
 * list. sent() returns only the entries added since its previous call, so tests usually call it
 * once to discard the startup events before asserting. The touch, tap, drag and key helpers
 * dispatch real MotionEvents and KeyEvents to the activity and then idle the host so posted work
 * runs. After each test stopRecording stops the shared audio recorder.
 */
package com.drasano.bVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.audio.AudioRecordManager;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.ExtraKeyAction;
import com.talletia.mspice.ui.ExtraKeySettingActivity;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.view.MyEditTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The remote session: started from the desktop home after a login, or opened as the
 * home opens it (IraiService.toSpice), on a phone in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RemoteCanvasActivityTest {
	private AppHost host;
	private RemoteCanvasActivity session;
	private SpiceCommunicator spice;
	/**
	 * Index into the communicator's event list. open() does not reset it, so a test that opens a
	 * second session sets it to 0 itself.
	 */
	private int seen;
	/**
	 * Time of the latest ACTION_DOWN. Later MOVE and UP events reuse it, so they count as the same
	 * gesture.
	 */
	private long downTime;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	/** A started desktop's bean: the CS web port, and the SPICE address from the connect string. */
	private ConnectionBean desktop() {
		ConnectionBean bean = new ConnectionBean(host.app);
		bean.setAddress("127.0.0.1");
		bean.setPort(8080);
		bean.setSpiceIp("127.0.0.1");
		bean.setSpicePort("5901");
		return bean;
	}

	/** Opens the session as IraiService.toSpice does. */
	private RemoteCanvasActivity open(ConnectionBean bean) {
		return open(new Intent(host.app, RemoteCanvasActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("com.drasano.bVNC.CONNECTION", bean.Gen_getValues()));
	}

	private RemoteCanvasActivity open(Intent intent) {
		session = host.start(intent);
		host.idle(300);
		// A session that ends before building its canvas, such as one opened with an empty spice
		// URI, leaves spice null.
		spice = session.getCanvas() == null ? null : session.getCanvas().getSpiceCommunicator();
		return session;
	}

	/** The events the session sent since the last call. */
	private List<String> sent() {
		List<String> all = spice.getEvents();
		// The sublist is copied because subList is a view of the communicator's live list, which
		// keeps growing.
		List<String> out = new ArrayList<String>(all.subList(seen, all.size()));
		seen = all.size();
		return out;
	}

	/** One touch event of one or two fingers (x, y pairs) through the session's window. */
	private void touch(int action, float... xy) {
		// Each pointer takes an x, y pair, so one pair makes a one-finger event and two pairs make
		// two fingers.
		int n = xy.length / 2;
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
		}
		// Built from the pointer arrays with a touchscreen source, so the activity handles it like
		// a finger on the screen.
		MotionEvent e = MotionEvent.obtain(downTime, now, action, n, ids, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		session.dispatchTouchEvent(e);
		// The event is dispatched synchronously and then recycled; nothing keeps it after
		// dispatch.
		e.recycle();
		host.idle(0);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// 50 ms between down and up is a short press. The 400 ms idle afterwards lets delayed work
		// from the tap run before the next gesture starts.
		host.idle(50);
		touch(MotionEvent.ACTION_UP, x, y);
		host.idle(400);
	}

	/** A finger pressed at x, y, held for holdMs, moved to x2, y2 in steps and lifted. */
	private void drag(float x, float y, long holdMs, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		host.idle(holdMs);
		// Four moves, each a quarter of the way. drag(100, 150, 1500, 160, 200) passes through
		// 115,162.5, then 130,175, then 145,187.5, and ends at 160,200.
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
			host.idle(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		host.idle(400);
	}

	private void key(int keyCode) {
		// Down and up are both dispatched, so each call is one complete key press.
		session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		session.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Waits for the app to ask for an activity of the class, passing the others it asks for, and starts it. */
	private <T extends Activity> T follow(Class<T> cls) {
		// The one-element array lets the polling lambda store the matching intent.
		Intent[] asked = new Intent[1];
		assertTrue(cls.getSimpleName(), host.until(15000, () -> {
			Intent next;
			// Drains the started intents, skipping those for other classes, until one names cls.
			// It stops there, so later intents stay queued.
			while (asked[0] == null && (next = host.nextStarted()) != null)
				if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()))
					asked[0] = next;
			return asked[0] != null;
		}));
		// The app only asks for the activity; the host starts it.
		return host.start(asked[0]);
	}

	/**
	 * From the launcher, as a phone user: logs in as alice on the login screen (gesture lock off);
	 * the desktop home starts the default desktop (the stand-in's Office-PC) by itself.
	 */
	private MainActivity startFromTheDesktopHome() throws IOException {
		StubServer.start();
		// Saves the server entry the login screen connects to, on loopback port 443.
		SpUtils.saveAddressIpBean("1001", "本机测试", "127.0.0.1", "", "443", "dp");
		// With the gesture lock off, the login is followed directly by the desktop home.
		SpUtils.saveOpenGestureMode(false);
		host.launch();
		LoginActivity login = follow(LoginActivity.class);
		((MyEditTextView) login.findViewById(R.id.name_edit)).setText("alice");
		((MyEditTextView) login.findViewById(R.id.password_edit)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		MainActivity home = follow(MainActivity.class);
		// The home starts the desktop by itself, so the test follows that request instead of
		// opening the session.
		session = follow(RemoteCanvasActivity.class);
		// Gives the session 1500 ms to connect and receive its first frame before the communicator
		// is read.
		host.idle(1500);
		spice = session.getCanvas().getSpiceCommunicator();
		return home;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theDesktopStartedFromTheHomeOpensOnItsSpiceAddressAndShowsItsFrame() throws IOException {
		startFromTheDesktopHome();
		// the SPICE address of the start reply, not the web port; the phone turned to landscape
		assertEquals("connect 127.0.0.1:5901", sent().get(0));
		RemoteCanvas canvas = session.getCanvas();
		assertNotNull(canvas.bitmapData);
		// The view shows the same bitmap the framebuffer draws into.
		assertSame(canvas.bitmapData.bitmap, ((BitmapDrawable) canvas.getDrawable()).getBitmap());
		assertEquals(640, canvas.bitmapData.framebufferwidth);
		assertEquals(360, canvas.bitmapData.framebufferheight);

		open(new Intent(Intent.ACTION_VIEW, Uri.parse("spice://127.0.0.1:5902?password=k"), host.app,
				RemoteCanvasActivity.class));
		// spice now belongs to the new session, whose list starts from its connect event, so
		// reading starts again at index 0.
		seen = 0;
		assertEquals("connect 127.0.0.1:5902", sent().get(0));
		assertNotNull(session.getCanvas().bitmapData);
	}

	@Test
	public void aSessionThatCannotConnectShowsWhyAndEnds() {
		ConnectionBean bean = desktop();
		// With no SPICE address there is nothing to connect to, so the session shows an alert and
		// stays open until OK is pressed.
		bean.setSpiceIp("");
		bean.setSpicePort("");
		open(bean);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(session.getString(R.string.error_spice_unable_to_connect), shadowOf(alert).getMessage());
		// No communicator instance remains after the failed connect.
		assertNull(SpiceCommunicator.getSpiceInstance());
		assertFalse(session.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(0);
		assertTrue(session.isFinishing());

		// a URI with no address and no saved connection: nothing to connect to
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("spice://"), host.app, RemoteCanvasActivity.class));
		assertEquals(session.getString(R.string.error_uri_noinfo_nosave), ShadowToast.getTextOfLatestToast());
		assertTrue(session.isFinishing());
		// Opening this URI ends the session before any canvas exists.
		assertNull(session.getCanvas());
	}

	@Test
	public void touchesBecomeMouseEventsInEachInputMode() {
		open(desktop());
		// single-handed, the default: a tap clicks under the finger; a long hold fills the circle
		// and holds the button, so a move drags
		sent();
		tap(150, 200);
		// A tap sends a press and a release at the finger's position; the last number of each
		// event is the button state sent.
		assertEquals(Arrays.asList("mouse 150,200 1", "mouse 150,200 0"), sent());
		// Holding for 1500 ms before moving presses the button at the start point. The last two
		// events are the move to the end point with the button held, then the release.
		drag(100, 150, 1500, 160, 200);
		List<String> dragged = sent();
		assertEquals("mouse 100,150 1", dragged.get(0));
		assertEquals(Arrays.asList("mouse 160,200 1", "mouse 160,200 0"), dragged.subList(dragged.size() - 2, dragged.size()));

		// touchpad: a drag moves the pointer, a tap clicks where the pointer is, two fingers scroll
		shadowOf(session).clickMenuItem(R.id.itemInputTouchpad);
		drag(450, 150, 0, 490, 150);
		int x = session.getCanvas().getPointer().getX();
		// In touchpad mode a drag moves the pointer by a relative amount. The pointer's new x is
		// therefore read back, not computed, and its y stays at 200 from the earlier tap.
		assertTrue(x > 160);
		List<String> moved = sent();
		assertEquals("mouse " + x + ",200 0", moved.get(moved.size() - 1));
		tap(500, 200);
		// The click lands where the pointer is, not where the finger tapped.
		assertEquals(Arrays.asList("mouse " + x + ",200 1", "mouse " + x + ",200 0"), sent());
		touch(MotionEvent.ACTION_DOWN, 450, 100);
		// The second finger goes down at index 1. The two fingers then move together from y 100 to
		// 190 in steps of 20, which should produce a scroll at the pointer.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 450, 100, 550, 100);
		for (int y = 110; y <= 190; y += 20)
			touch(MotionEvent.ACTION_MOVE, 450, y, 550, y);
		assertTrue(sent().contains("mouse " + x + ",200 8"));

		// touch with swipe panning: a tap clicks under the finger, a long press is a right click
		shadowOf(session).clickMenuItem(R.id.itemInputTouchPanZoomMouse);
		tap(150, 220);
		assertEquals(Arrays.asList("mouse 150,220 1", "mouse 150,220 0"), sent());
		// Holding 800 ms without moving counts as a long press.
		drag(120, 230, 800, 120, 230);
		assertEquals(Arrays.asList("mouse 120,230 4", "mouse 120,230 0"), sent());
		// with the zoomable scaling a pinch zooms and a swipe pans; fit to screen shows it all again
		RemoteCanvas canvas = session.getCanvas();
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 200, 200, 400, 200);
		// The fingers start 200 px apart and spread symmetrically around x 300 until they are 560
		// px apart, a ratio of 2.8, so the scale should pass 2.
		for (int d = 120; d <= 280; d += 40)
			touch(MotionEvent.ACTION_MOVE, 300 - d, 200, 300 + d, 200);
		// The lifted finger's coordinates are the final positions: 300 - 280 and 300 + 280.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << second, 20, 200, 580, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
		assertTrue(canvas.scaling.getScale() > 2);
		int left = canvas.absoluteXPosition;
		// The finger moves 100 px left, so the view moves right over the desktop and
		// absoluteXPosition grows.
		drag(400, 200, 0, 300, 150);
		assertTrue(canvas.absoluteXPosition > left);
		shadowOf(session).clickMenuItem(R.id.itemFitToScreen);
		// Fit gives scale 1 here, where the screen has no xhdpi qualifier.
		assertEquals(1, canvas.scaling.getScale(), 0);
		assertEquals(0, canvas.absoluteXPosition);
		// Discards the events from the pinch and the pan.
		sent();

		// touch with drag: a drag holds the left button from where it started
		shadowOf(session).clickMenuItem(R.id.itemInputDragPanZoomMouse);
		// In drag mode, moving at once, with no hold, presses the left button where the drag began
		// and releases it at the end.
		drag(450, 150, 0, 530, 190);
		dragged = sent();
		assertEquals("mouse 450,150 1", dragged.get(0));
		assertEquals(Arrays.asList("mouse 530,190 1", "mouse 530,190 0"), dragged.subList(dragged.size() - 2, dragged.size()));
	}

	private void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Taps the view's centre, converted to window coordinates.
		tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	@Test
	public void keysAndTheExtraKeyBarReachTheDesktop() {
		// Saved before the session opens, so the bar built at startup shows these five keys plus
		// the settings key.
		new ExtraKeyAction().saveExtrakeyArray(new int[] { 1, 2, 3, 4, 5 });
		open(desktop());
		sent();
		key(KeyEvent.KEYCODE_A);
		assertEquals(Arrays.asList("key down 30", "key up 30"), sent());
		tap(session.findViewById(R.id.soft_keyboard_Show));
		InputMethodManager ime = (InputMethodManager) session.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(ime).isSoftInputVisible());
		// An ASCII letter is sent as a key down and key up. A character with no key is sent as
		// "unicode" with its code point in hex.
		session.getCanvas().onCreateInputConnection(new EditorInfo()).commitText("b中", 1);
		host.idle(0);
		assertEquals(Arrays.asList("key down 48", "key up 48", "unicode 4e2d"), sent());

		// the bar: Ctrl, Alt, Tab, Esc, Shift and the settings key
		GridView bar = (GridView) session.findViewById(R.id.layoutMetaKeys);
		assertEquals(6, bar.getChildCount());
		tap(bar.getChildAt(0));
		tap(bar.getChildAt(1));
		// Ctrl, Alt and Shift are latched by a tap: ifClick turns true, and a later key press
		// sends them first and leaves them down.
		tap(bar.getChildAt(4));
		assertTrue(((ExtraKeyAction.ExtraKeyEntity) bar.getAdapter().getItem(0)).ifClick);
		key(KeyEvent.KEYCODE_C);
		assertEquals(Arrays.asList("key down 29", "key down 56", "key down 42", "key down 46", "key up 46"), sent());
		tap(bar.getChildAt(0));
		tap(bar.getChildAt(1));
		tap(bar.getChildAt(4));
		// A second tap on each latched key releases it, in the order tapped.
		assertEquals(Arrays.asList("key up 29", "key up 56", "key up 42"), sent());
		assertFalse(((ExtraKeyAction.ExtraKeyEntity) bar.getAdapter().getItem(0)).ifClick);

		// Tab repeats until it is pressed again
		tap(bar.getChildAt(2));
		host.idle(1000);
		List<String> tabs = sent();
		assertEquals(Arrays.asList("key down 15", "key up 15"), tabs.subList(0, 2));
		assertTrue(tabs.size() > 10);
		tap(bar.getChildAt(2));
		sent();
		host.idle(1000);
		// After the second tap stops it, another 1000 ms sends nothing.
		assertTrue(sent().isEmpty());

		tap(bar.getChildAt(3));
		assertEquals(Arrays.asList("key down 1", "key up 1"), sent());
		tap(bar.getChildAt(5));
		assertEquals(ExtraKeySettingActivity.class.getName(), host.nextStarted().getComponent().getClassName());
	}

	private SharedPreferences prefs() {
		// The preferences file is named by a string resource, so tests read the same file the
		// session writes.
		return host.app.getSharedPreferences(host.app.getString(R.string.config_app_simple_name), Context.MODE_PRIVATE);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void theOptionsMenuSetsInputModeScalingAndColours() {
		open(desktop());
		shadowOf(session).clickMenuItem(R.id.itemInputDragPanZoomMouse);
		// The chosen input mode is saved under "canvasInputHandler", and a newly opened session
		// reads it back.
		assertEquals("TOUCH_DRAG_PAN_MODE", prefs().getString("canvasInputHandler", null));
		open(desktop());
		assertEquals("TOUCH_DRAG_PAN_MODE", session.mInputHandler.getName());
		RemoteCanvas canvas = session.getCanvas();

		// the high resolution mode's 1152 x 648 desktop on a 1280 x 720 screen
		shadowOf(session).clickMenuItem(R.id.itemOneToOne);
		assertEquals(1, canvas.scaling.getScale(), 0);
		shadowOf(session).clickMenuItem(R.id.itemFitToScreen);
		assertEquals(1280f / 1152, canvas.scaling.getScale(), 0.001);
		// Fit also records FIT_CENTER as the connection's scale mode.
		assertEquals(ImageView.ScaleType.FIT_CENTER, session.getConnection().getScaleMode());

		sent();
		shadowOf(session).clickMenuItem(R.id.itemColorMode);
		// The colour dialog's list is the first child of its content view.
		ListView models = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(models).performItemClick(COLORMODEL.C16bit.ordinal());
		host.idle(0);
		// Choosing 16-bit colour sends a settings event with the current desktop size and the new
		// depth.
		assertEquals(Arrays.asList("settings 1152x648 16"), sent());
		assertEquals("C16bit", session.getConnection().getColorModel());

		shadowOf(session).clickMenuItem(R.id.itemCenterMouse);
		// Centring moves the pointer to half the visible width and height, with no button pressed.
		assertEquals(Arrays.asList("mouse " + canvas.getVisibleWidth() / 2 + "," + canvas.getVisibleHeight() / 2 + " 0"), sent());
		shadowOf(session).clickMenuItem(R.id.itemInfo);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("127.0.0.1:5901"));
		shadowOf(session).clickMenuItem(R.id.itemHelpInputMode);
		assertEquals(session.getString(R.string.input_mode_help_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// the extra keys shown, then hidden again (0: hidden, as at the start)
		shadowOf(session).clickMenuItem(R.id.itemExtraKeys);
		// Each click toggles the value between 1 (shown) and 0 (hidden).
		assertEquals(1, session.getConnection().getExtraKeysToggleType());
		shadowOf(session).clickMenuItem(R.id.itemExtraKeys);
		assertEquals(0, session.getConnection().getExtraKeysToggleType());
	}

	@Test
	public void theOptionsMenuSendsSpecialKeysAndText() {
		open(desktop());
		sent();
		shadowOf(session).clickMenuItem(R.id.itemCtrlAltDel);
		// The three keys go down in order and come up in reverse.
		assertEquals(Arrays.asList("key down 29", "key down 56", "key down 339", "key up 339", "key up 56", "key up 29"), sent());

		shadowOf(session).clickMenuItem(R.id.itemSpecialKeys);
		Dialog meta = ShadowDialog.getLatestDialog();
		((CheckBox) meta.findViewById(R.id.checkboxCtrl)).setChecked(true);
		((Spinner) meta.findViewById(R.id.spinnerKeySelect)).setSelection(MetaKeyBean.getKeyNames().indexOf("S"));
		meta.findViewById(R.id.buttonSend).performClick();
		List<String> ctrlS = Arrays.asList("key down 29", "key down 31", "key up 31", "key up 29");
		assertEquals(ctrlS, sent());
		// Send-again repeats the last special key exactly.
		shadowOf(session).clickMenuItem(R.id.itemSendKeyAgain);
		assertEquals(ctrlS, sent());

		shadowOf(session).clickMenuItem(R.id.itemEnterText);
		Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.textEnterText)).setText("Hi!");
		text.findViewById(R.id.buttonSendText).performClick();
		// "H" and "!" are each wrapped in a Shift down and up, while "i" is sent unshifted.
		assertEquals(Arrays.asList("key down 42", "key down 35", "key up 35", "key up 42", "key down 23", "key up 23",
				"key down 42", "key down 2", "key up 2", "key up 42"), sent());
	}

	/** Opens the tool menu and taps one of its buttons. */
	private void tool(int id) {
		// Clicking net_layout opens the tool menu. The 600 ms idles let it open before the button
		// is clicked and let the click's effects finish.
		session.findViewById(R.id.net_layout).performClick();
		host.idle(600);
		session.findViewById(id).performClick();
		host.idle(600);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void theToolMenuSwitchesResolutionInputModeAndKeysAndQuits() {
		open(desktop());
		sent();
		tool(R.id.tooltip_resolution);
		assertFalse(session.getCanvas().ifHigherResolutionMode());
		// The session starts in high resolution, so the first toggle switches to 856 x 480 and
		// sends that size with depth 24.
		assertEquals(Arrays.asList("settings 856x480 24"), sent());
		assertEquals(856, session.getCanvas().bitmapData.framebufferwidth);

		tool(R.id.tooltip_modemh);
		assertEquals("TOUCHPAD_MODE", prefs().getString("canvasInputHandler", null));
		// The button alternates between the two modes, so a second tap goes back to single-handed.
		tool(R.id.tooltip_modemh);
		assertEquals("SINGLE_HANDED_MODE", prefs().getString("canvasInputHandler", null));

		tool(R.id.tooltip_keystore);
		// The keys button hides both the extra-keys and the soft-keyboard buttons.
		assertEquals(View.GONE, session.findViewById(R.id.extra_keys_show).getVisibility());
		assertEquals(View.GONE, session.findViewById(R.id.soft_keyboard_Show).getVisibility());

		tool(R.id.tooltip_quit);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(session.getString(R.string.quit_dialog_message), shadowOf(quit).getMessage());
		// Quitting needs the confirmation; the session only finishes after OK is pressed.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(0);
		assertTrue(session.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-xlarge-land")
	public void onATabletTheResolutionButtonShowsTheModeATapSwitchesTo() {
		open(desktop());
		View resolution = session.findViewById(R.id.tooltip_resolution);
		// The tablet button shows the mode a tap switches to: low while in high resolution, high
		// after the switch.
		assertEquals(R.drawable.desk_lowresolution_background_pad, shadowOf(resolution.getBackground()).getCreatedFromResId());
		tool(R.id.tooltip_resolution);
		assertEquals(R.drawable.desk_highresolution_background_pad, shadowOf(resolution.getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void disconnectClosesTheSessionAndTheDesktopHomeShowsAgain() throws IOException {
		MainActivity home = startFromTheDesktopHome();
		shadowOf(session).clickMenuItem(R.id.itemDisconnect);
		host.idle(0);
		List<String> events = spice.getEvents();
		// Disconnect is the last event sent. The session is destroyed and the shared instance is
		// cleared, which leaves the desktop home on top.
		assertEquals("disconnect", events.get(events.size() - 1));
		assertTrue(session.isDestroyed());
		assertNull(SpiceCommunicator.getSpiceInstance());
		assertSame(home, host.top());
	}

	@Test
	public void theRemainingTimeWarnsAMinuteAheadAndThenEndsTheSession() {
		ConnectionBean bean = desktop();
		// A remaining time of "3" gives 180000 ms. The warning appears at 120000 ms, one minute
		// ahead, and the session finishes at 180000 ms.
		bean.setRemainTime("3");
		open(bean);
		// The idles add up: 119000 shows no dialog, 120000 shows the warning, 179000 is still
		// open, and 180000 finishes.
		host.idle(119000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.idle(1000);
		assertEquals(session.getString(R.string.remaintime_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		host.idle(59000);
		assertFalse(session.isFinishing());
		host.idle(1000);
		assertTrue(session.isFinishing());

		// no remaining time given: the session does not end by itself
		open(desktop());
		// Ten minutes pass without the session ending.
		host.idle(600000);
		assertFalse(session.isFinishing());
	}

	@Test
	public void aSessionQuitBeforeItsTimeIsUpShowsNoWarningLater() {
		ConnectionBean bean = desktop();
		bean.setRemainTime("3");
		open(bean);
		tool(R.id.tooltip_quit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(0);
		assertTrue(session.isDestroyed());
		// Even after the full three minutes the latest dialog is still the quit dialog, so no
		// remaining-time warning was shown.
		host.idle(180000);
		assertEquals(session.getString(R.string.quit_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@After
	public void stopRecording() {
		// The recorder is a shared singleton, so a recording started in one test is stopped before
		// the next begins.
		AudioRecordManager.getInstance().stop();
	}

	@Test
	public void theMicrophoneStreamsToTheDesktopWhileItAsksAndFocusIsHeld() throws InterruptedException {
		open(desktop());
		// The communicator is told the desktop wants audio; the test then grants focus through the
		// listener of the session's last focus request.
		spice.setIsRecord(true);
		AudioManager audio = (AudioManager) session.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		host.idle(2000);
		// Audio bytes must reach the communicator within 3000 ms once focus is held.
		assertTrue(host.until(3000, () -> spice.getAudioBytes() > 0));

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		// A transient focus loss is reported to the desktop as an event.
		assertTrue(sent().contains("audio focus lost true"));
		// Thread.sleep is used instead of host.idle because the byte count is compared across real
		// elapsed time. Its staying the same shows that streaming stopped.
		Thread.sleep(300);
		long bytes = spice.getAudioBytes();
		Thread.sleep(300);
		assertEquals(bytes, spice.getAudioBytes());
	}

	@Test
	public void theKeysChosenInTheBarsSettingsMakeTheBarOnReturn() {
		open(desktop());
		GridView bar = (GridView) session.findViewById(R.id.layoutMetaKeys);
		// Child 7 is the settings key of the default bar.
		tap(bar.getChildAt(7));
		ExtraKeySettingActivity settings = (ExtraKeySettingActivity) host.follow();
		GridView all = (GridView) settings.findViewById(R.id.function_key_show);
		// the seven keys of the bar are chosen; an eighth is refused
		all.performItemClick(null, 0, 0);
		assertEquals(settings.getString(R.string.prompt_extra_key_selectable_num), ShadowToast.getTextOfLatestToast());
		// The refused key stays unselected. Deselecting item 3 then makes room for item 0.
		assertFalse(((ExtraKeyAction.ExtraKeyEntity) all.getAdapter().getItem(0)).ifClick);
		all.performItemClick(null, 3, 3);
		all.performItemClick(null, 0, 0);
		settings.findViewById(R.id.function_setting_ok_bt).performClick();
		host.idle(0);
		assertTrue(settings.isDestroyed());
		// OK closes the settings screen and returns to the same session, whose bar is rebuilt from
		// the new choice.
		assertSame(session, host.top());
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < bar.getAdapter().getCount(); i++)
			tags.add(((ExtraKeyAction.ExtraKeyEntity) bar.getAdapter().getItem(i)).tag);
		assertEquals(Arrays.asList("Ctrl", "Copy", "Paste", "TaskManager", "Ctrl+Shift", "PageUp", "PageDn", "ETC"), tags);
		sent();
		tap(bar.getChildAt(0));
		// The first key is now Ctrl and sends only a key down, the same code the bar's Ctrl sent
		// above, because it stays latched.
		assertEquals(Arrays.asList("key down 29"), sent());
	}
}
