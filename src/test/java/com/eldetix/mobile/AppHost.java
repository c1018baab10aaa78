package com.eldetix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sslvpn_android_client.VPNServiceManager;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.talletia.mspice.CheckNetAndSpeendAction;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.audio.BluetoothUtil;
import com.talletia.mspice.entity.IraiUserBeanAction;
import com.talletia.mspice.ui.IraiService;
import com.talletia.mspice.util.AddressIpsAction;
import com.talletia.mspice.util.SingletonContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does for the app what Android does, under Robolectric: binds IraiService when a screen binds it,
 * grants the permissions the app asks for, starts activities with window focus, idles the main
 * looper in bounded steps and follows the activities the app starts. Its external storage is
 * mounted, and its screen turns as each screen on top asks.
 */
public final class AppHost {
	public final Application app;
	public final IraiService service;
	private final List<Screen> screens = new ArrayList<>();
	/** The orientation the device has where the screen on top asks for none. */
	private final int natural;

	public AppHost() {
		app = RuntimeEnvironment.getApplication();
		// Static state outlives a Robolectric test, but each test has its own Application: point
		// the app's process-wide context, preference store and saved-account cache at this one.
		SingletonContext.init(app);
		ReflectionHelpers.setStaticField(SpUtils.class, "mZteSpAction", null);
		// Caches and singletons that a new process starts without (they read this test's store
		// afresh, or hold the earlier Application's services).
		ReflectionHelpers.setStaticField(IraiUserBeanAction.class, "iraiUserBeanAction", null);
		ReflectionHelpers.setStaticField(AddressIpsAction.class, "addAddressList", null);
		ReflectionHelpers.setStaticField(CheckNetAndSpeendAction.class, "action", null);
		ReflectionHelpers.setStaticField(CheckNetAndSpeendAction.class, "count", 0);
		ReflectionHelpers.setStaticField(BluetoothUtil.class, "mBluetoothUtil", null);
		// The SSL-VPN SDK's manager keeps every handler registered with it: the earlier tests'
		// services would hear this test's VPN events, and kick and log in again on each.
		ReflectionHelpers.setStaticField(VPNServiceManager.class, "instance", null);
		grantAll();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		natural = app.getResources().getConfiguration().orientation;
		// the user's consent to the VPN, as to the permissions (tests of the consent set their own)
		ShadowVpnService.setPrepareResult(null);
		Intent bind = new Intent(app, IraiService.class);
		service = Robolectric.buildService(IraiService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IraiService.class),
				service.onBind(bind));
	}

	private void grantAll() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				shadowOf(app).grantPermissions(info.requestedPermissions);
			}
			// SYSTEM_ALERT_WINDOW is granted on the system's settings screen, not at run time
			ShadowSettings.setCanDrawOverlays(true);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity the manifest names as MAIN/LAUNCHER, started as the launcher starts it. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** An activity the host runs, with the one below it that asked for its result. */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		/** The intent it was started with (an activity may replace its own with setIntent). */
		final Intent intent;
		final Screen caller;
		final int requestCode;
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Starts the activity an intent names over the one on top, as Android does: the top one is
	 * paused, the new one created, started, resumed and focused, then the old one stopped.
	 */
	public <T extends Activity> T start(Intent intent) {
		return start(intent, -1);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Intent intent, int requestCode) {
		Screen below = topScreen();
		if (below != null) {
			below.controller.pause();
		}
		// a new activity is made in the natural orientation; it may ask for another in onCreate
		turn(natural);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			controller.windowFocusChanged(true);
			turn(controller);
			screens.add(new Screen(controller, intent, below, requestCode));
			if (below != null && !controller.get().isFinishing()) {
				stop(below);
			}
			idle(0);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns the screen, as the phone turns, to the orientation the activity on top asks for, or
	 * to the device's natural one where it asks for none. An activity that takes the turn itself
	 * (configChanges) hears onConfigurationChanged. One that does not was made in the natural
	 * orientation: where it asks for another, Android would make it again, and it is left as it is.
	 */
	private void turn(ActivityController<? extends Activity> controller) {
		Activity activity = controller.get();
		int asked = activity.getRequestedOrientation();
		int wanted = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
				: asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT
				: natural;
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			boolean takesTurn = (info.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0;
			if ((takesTurn || wanted == natural) && turn(wanted) && takesTurn) {
				controller.configurationChange();
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Turns the screen to an orientation; false if it has it already. */
	private boolean turn(int orientation) {
		if (app.getResources().getConfiguration().orientation == orientation) {
			return false;
		}
		RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
		return true;
	}

	/**
	 * Ends the activities that finished: each is paused, stopped and destroyed, its result goes to
	 * the one that asked for it, and the one now on top comes back.
	 */
	private void sweep() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen screen = screens.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean wasTop = screen == topScreen(true);
			screens.remove(i);
			if (!screen.stopped) {
				screen.controller.pause();
				stop(screen);
			}
			screen.controller.destroy();
			Screen top = topScreen();
			if (screen.requestCode >= 0 && screen.caller != null && screens.contains(screen.caller)) {
				ShadowActivity result = shadowOf(activity);
				shadowOf(screen.caller.controller.get()).receiveResult(screen.intent, result.getResultCode(),
						result.getResultIntent());
			}
			if (wasTop && top != null) {
				turn(top.controller);
				if (top.stopped) {
					top.controller.restart();
					top.stopped = false;
					top.controller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
				}
				top.controller.resume().windowFocusChanged(true);
			}
			i = screens.size();
		}
	}

	/** Stops a screen; its window is no longer shown, as with a stopped activity on Android. */
	private static void stop(Screen screen) {
		screen.controller.stop();
		screen.stopped = true;
		screen.controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
	}

	private Screen topScreen() {
		return topScreen(false);
	}

	private Screen topScreen(boolean withFinishing) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (withFinishing || !screens.get(i).controller.get().isFinishing()) {
				return screens.get(i);
			}
		}
		return null;
	}

	/** Runs the main looper for the given time, in steps of 100 ms. */
	public void idle(long millis) {
		long step = 100;
		shadowOf(Looper.getMainLooper()).idle();
		sweep();
		for (long t = 0; t < millis; t += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			sweep();
		}
	}

	/** Waits on the real clock, idling the looper, until a condition holds (work on other threads). */
	public boolean until(long millis, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle(100);
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return done.getAsBoolean();
	}

	/** The next intent the app asked to start an activity with, or null. */
	public Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits up to ten seconds for the app to ask for an activity of the class, passing others; else null. */
	public Intent next(Class<? extends Activity> cls) {
		return next(10000, cls);
	}

	/** Waits until the app asks to start the given activity; the intents before it are passed over. */
	public boolean untilStarted(long millis, Class<? extends Activity> activity) {
		return next(millis, activity) != null;
	}

	private Intent next(long millis, Class<? extends Activity> cls) {
		return next(millis, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
	}

	/** Waits up to ten seconds for the app to start an intent that matches, passing others; else null. */
	public Intent next(java.util.function.Predicate<Intent> match) {
		return next(10000, match);
	}

	private Intent next(long millis, java.util.function.Predicate<Intent> match) {
		Intent[] found = {null};
		until(millis, () -> {
			Intent i;
			while (found[0] == null && (i = nextStarted()) != null) {
				found[0] = match.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Starts the next activity the app asked for, if it is one of the app's own; else null. */
	public Activity follow() {
		Intent next;
		while ((next = nextStarted()) != null) {
			ComponentName component = next.getComponent();
			if (component != null && component.getPackageName().equals(app.getPackageName())) {
				return start(next, requestCode(next));
			}
		}
		return null;
	}

	/** The request code an intent was started with (startActivityForResult), or -1. */
	private static int requestCode(Intent intent) {
		Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		try {
			Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
					ReflectionHelpers.ClassParameter.from(Intent.class, intent));
			return ReflectionHelpers.getField(target, "requestCode");
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Waits up to ms milliseconds for the app to ask for one of its own activities, and starts it; else null. */
	public Activity follow(long ms) {
		Activity[] next = {null};
		until(ms, () -> (next[0] = follow()) != null);
		return next[0];
	}

	/** The activity on top: the last one started that is still running. */
	public Activity top() {
		Screen top = topScreen();
		return top == null ? null : top.controller.get();
	}

	/** The Back key, down and up, as Android sends it: to the window on top that takes focus. */
	public void back() {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View root = windows.get(i);
			if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags
					& WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			}
		}
		idle(0);
	}

	/** The network goes away or comes back (Wi-Fi), and the app's network callbacks hear of it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
			if (on) {
				callback.onAvailable(cm.getActiveNetwork());
			} else {
				callback.onLost(cm.getActiveNetwork());
			}
		}
	}

	/** Every view the app shows now: activity windows, dialogs, popups. */
	public static List<View> windows() {
		List<View> roots = new ArrayList<>();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			if (root != null && root.isShown()) {
				roots.add(root);
			}
		}
		return roots;
	}

	/** A shown view by id name, else a shown text view by its text, in the windows on top first; null if none. */
	public static View find(String key) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = id != 0 ? windows.get(i).findViewById(id) : null;
			if (found == null) {
				found = byText(windows.get(i), key);
			}
			if (found != null && found.isShown()) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Taps (or long-presses) a view as under a finger: the first view from it outwards that takes
	 * the tap gets it; a list row that holds none such is tapped as the list's item.
	 */
	public static void tap(View view, boolean hold) {
		for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (hold ? at.isLongClickable() : at.isClickable()) {
				view = at;
				break;
			}
			if (at.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) at.getParent();
				int position = list.getPositionForView(at);
				long id = list.getItemIdAtPosition(position);
				if (!hold) {
					list.performItemClick(at, position, id);
				} else if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, at, position, id);
				}
				return;
			}
		}
		if (hold) {
			view.performLongClick();
		} else {
			view.performClick();
		}
	}

	private static View byText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = byText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a user sees in a view tree: text views, buttons, and the hints of empty fields. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if ((text == null || text.length() == 0) && tv instanceof EditText) {
				text = tv.getHint();
			}
			if (tv.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
					&& text != null && text.length() > 0 && text != tv.getHint()) {
				text = text.toString().replaceAll(".", "•");
			}
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws a view tree into a PNG file. */
	public static File snapshot(View root, File file) throws IOException {
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The connection-class library's sampler. On Android it reads the app's traffic counter,
	 * /proc/net/xt_qtaguid/stats, which this machine lacks, and times its samples with SystemClock,
	 * which under the host moves only as the main looper is idled, so a fast download's sample
	 * would often span 0 ms and be dropped. Here each sample reads this machine's received bytes
	 * (/proc/net/dev, every interface: the stand-in servers are on the loopback) and, as the
	 * library does, hands the bytes since the last sample to the ConnectionClassManager with the
	 * time since then, on this machine's real clock; the first sample only starts the count.
	 * Registered in robolectric.properties.
	 */
	@Implements(className = "com.facebook.network.connectionclass.DeviceBandwidthSampler$SamplingHandler")
	public static class Sampler {
		private static long lastBytes = -1;
		private static long lastTime;

		@Implementation
		protected void addSample() {
			synchronized (Sampler.class) {
				long bytes = received();
				long now = System.nanoTime() / 1000000;
				if (bytes >= 0 && lastBytes >= 0) {
					ConnectionClassManager.getInstance().addBandwidth(bytes - lastBytes, now - lastTime);
				}
				if (bytes >= 0) {
					lastBytes = bytes;
				}
				lastTime = now;
			}
		}

		/** This machine's received bytes, -1 when they can't be read. */
		private static long received() {
			long bytes = 0;
			try {
				for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
					if (line.contains(":")) {
						bytes += Long.parseLong(line.trim().split("[:\\s]+")[1]);
					}
				}
			} catch (IOException e) {
				return -1;
			}
			return bytes;
		}
	}
}
