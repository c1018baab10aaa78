package com.talletia.mspice;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.IraiService;
import com.talletia.mspice.util.SingletonContext;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the home, settings and apps screens get from Android and from a login, under Robolectric:
 * the stand-in servers, the permissions, IraiService bound when a screen binds it, the settings
 * that point the fixed addresses at 127.0.0.1, a LAN login as the login screen makes it.
 */
public final class HomeHost {
	public static final String USER = "alice";
	public static final String PASSWORD = "alice123";
	public static final String ID_ADDRESS = "69000001";
	public static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

	public final Application app = RuntimeEnvironment.getApplication();
	public final IraiService service;

	public HomeHost() throws IOException {
		// the app keeps its first Application for the life of the process; each test has its own
		SingletonContext.init(app);
		resetStatic(SpUtils.class, "mZteSpAction");
		StubServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("352099001761481");
		prefs().edit()
				.putString("suggestOutNetUrl", BASE + "/put/").putString("suggestInNetUrl", BASE + "/put/")
				.putString("logOutNetUrl", BASE + "/androidlog/").putString("logInNetUrl", BASE + "/androidlog/")
				.putString("appListUrl", BASE + "/app/query/getFileInfo?type=androidapp")
				.putString("scanAppUrl", BASE + "/app/")
				.putString("irai_name", USER).putString("idAddress", ID_ADDRESS).putString("irai_adIp", "127.0.0.1")
				.commit();
		Intent bind = new Intent(app, IraiService.class);
		service = Robolectric.buildService(IraiService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IraiService.class),
				service.onBind(bind));
	}

	/** The app's preference store (named by config_app_simple_name). */
	public static SharedPreferences prefs() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.config_app_simple_name), Context.MODE_PRIVATE);
	}

	public CsGetDesktopListBean login() throws InterruptedException {
		return login(USER, PASSWORD);
	}

	/** Logs in on the LAN as the login screen does, and waits for the desktop list. */
	public CsGetDesktopListBean login(String name, String password) throws InterruptedException {
		prefs().edit().putString("irai_name", name).commit();
		IraiUserInfoBean user = new IraiUserInfoBean();
		user.setUserName(name);
		user.setPassword(password);
		user.setIraiAddr("127.0.0.1");
		user.setIraiId(ID_ADDRESS);
		user.setVpnAddr("");
		user.setUacAddr("");
		assertTrue(service.toLoginIrai(user));
		ResultBean result = await(service::getLoginResutBean);
		assertTrue(result.getMesg(), result.ifSucc());
		return (CsGetDesktopListBean) result;
	}

	/** Lets the app's threads and the main looper run for about ms milliseconds. */
	public static void idle(long ms) throws InterruptedException {
		for (long left = ms; left > 0; left -= 25) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the supplier gives a value; fails after about ten seconds. */
	public static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			T t = value.get();
			if (t != null) {
				return t;
			}
			idle(25);
		}
		fail("timed out");
		return null;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
	}

	/** The next activity the app starts of the given class; others started before it are passed. */
	public Intent next(Class<?> cls) throws InterruptedException {
		return await(() -> {
			Intent intent = shadowOf(app).getNextStartedActivity();
			while (intent != null && (intent.getComponent() == null
					|| !cls.getName().equals(intent.getComponent().getClassName()))) {
				intent = shadowOf(app).getNextStartedActivity();
			}
			return intent;
		});
	}

	/** Draws a pattern over the points 1..9 of the gesture grid that the container holds. */
	public static void draw(ViewGroup container, int... points) {
		View line = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		float cell = Math.min(line.getWidth(), line.getHeight()) / 3f;
		assertTrue("the grid is not laid out", cell > 0);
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

	/** The next ACTION_VIEW the app fires (the browser or the package installer). */
	public Intent nextView() throws InterruptedException {
		return await(() -> {
			Intent intent = shadowOf(app).getNextStartedActivity();
			while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
				intent = shadowOf(app).getNextStartedActivity();
			}
			return intent;
		});
	}

	private static void resetStatic(Class<?> cls, String field) {
		try {
			setStatic(cls, field, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a private static field of a class, for state that lives as long as the process. */
	public static void setStatic(Class<?> cls, String field, Object value) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Object getStatic(Class<?> cls, String field) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The version check as a new process finds it: idle, nothing known yet. */
	public static void resetVersionCheck() throws ReflectiveOperationException {
		setStatic(AppVersionManager.class, "manger", null);
		setStatic(AppVersionManager.class, "isNeedUpdate", false);
		setStatic(AppVersionManager.class, "lastVersionName", null);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
