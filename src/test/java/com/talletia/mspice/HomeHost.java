package com.talletia.mspice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.view.MyEditTextView;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the home, settings and apps screens need beside AppHost: the stand-in servers, the settings
 * that point the fixed addresses at 127.0.0.1, the server address saved as the address screen saves
 * it, a login made on the login screen, a pattern drawn on the gesture grid.
 */
public final class HomeHost {
	public static final String USER = "alice";
	public static final String PASSWORD = "alice123";
	public static final String ID_ADDRESS = "69000001";
	public static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

	private HomeHost() {
	}

	/** The app under AppHost, its servers on this machine, the last user alice. */
	public static AppHost start() throws IOException {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("352099001761481");
		AppHost host = new AppHost();
		prefs().edit()
				.putString("suggestOutNetUrl", BASE + "/put/").putString("suggestInNetUrl", BASE + "/put/")
				.putString("logOutNetUrl", BASE + "/androidlog/").putString("logInNetUrl", BASE + "/androidlog/")
				.putString("appListUrl", BASE + "/app/query/getFileInfo?type=androidapp")
				.putString("scanAppUrl", BASE + "/app/").putString("irai_name", USER).commit();
		SpUtils.saveAddressIpBean(ID_ADDRESS, "Lab", "127.0.0.1", "", "443", "dp");
		return host;
	}

	/** The app's preference store (named by config_app_simple_name). */
	public static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.config_app_simple_name), Context.MODE_PRIVATE);
	}

	public static Intent login(AppHost host) {
		return login(host, USER, PASSWORD);
	}

	/**
	 * Starts the app from the launcher, logs in on the login screen it opens (on the LAN: no VPN
	 * address is saved) and returns the intent of the screen the login opens next.
	 */
	public static Intent login(AppHost host, String name, String password) {
		host.launch();
		Activity login = host.follow(10000);
		((MyEditTextView) login.findViewById(R.id.name_edit)).setText(name);
		((MyEditTextView) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(ClientUtil.isTablet(login) ? R.id.login : R.id.login_btn).performClick();
		Intent next = host.next(i -> i.getComponent() != null && host.app.getPackageName().equals(i.getComponent().getPackageName()));
		assertNotNull("the login opened no screen", next);
		return next;
	}

	/** Draws a pattern over the points 1..9 of the gesture grid that the container holds, all on the screen. */
	public static void draw(ViewGroup container, int... points) {
		View line = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		float cell = Math.min(line.getWidth(), line.getHeight()) / 3f;
		assertTrue("the grid is not laid out", cell > 0);
		int[] at = new int[2];
		line.getLocationInWindow(at);
		assertTrue("the grid runs off the screen", at[0] + line.getWidth() <= line.getRootView().getWidth()
				&& at[1] + line.getHeight() <= line.getRootView().getHeight());
		long t = SystemClock.uptimeMillis();
		float x = 0;
		float y = 0;
		for (int i = 0; i < points.length; i++) {
			x = ((points[i] - 1) % 3 + 0.5f) * cell;
			y = ((points[i] - 1) / 3 + 0.5f) * cell;
			line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}
}
