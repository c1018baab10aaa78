package com.eldetix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talletia.mspice.HomeHost;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command (README): runs the app as Android would, under Robolectric, and follows the
 * screens it opens. Not part of the test run; started by `mvn test -Dtest=AppStart`.
 * System properties: start.seconds (how long to follow, default 20), start.pad (true: a large
 * screen), start.steps (";"-separated: "pref KEY=VALUE" before launch; then "wait MS",
 * "type ID TEXT", "tap ID-OR-TEXT", "hold ID-OR-TEXT" (a long press), "draw ID POINTS" (a gesture
 * over the points 1..9 of the grid in that view), "back" (the Back key)).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final File out = new File("target/start");
	private int shots;
	private String lastScreen = "";
	private int toasts;

	@Test
	public void start() throws Exception {
		StubServer.start();
		if (Boolean.getBoolean("start.pad")) {
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		}
		String[] steps = System.getProperty("start.steps", "").split(";");
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.config_app_simple_name),
				Context.MODE_PRIVATE);
		for (String step : steps) {
			if (step.trim().startsWith("pref ")) {
				String[] kv = step.trim().substring(5).split("=", 2);
				prefs.edit().putString(kv[0].trim(), kv[1].trim()).commit();
			}
		}
		AppHost host = new AppHost();
		host.launch();
		show(host);
		for (String step : steps) {
			step = step.trim();
			if (step.isEmpty() || step.startsWith("pref ")) {
				continue;
			}
			System.out.println("> " + step);
			run(host, step);
			follow(host, 1500);
		}
		follow(host, Long.getLong("start.seconds", 20) * 1000);
	}

	private void follow(AppHost host, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			host.idle(200);
			Intent next;
			while ((next = Shadows.shadowOf(host.app).peekNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(host.app.getPackageName())) {
					host.follow();
					host.idle(200);
				} else {
					// what another app would do (an installer, a viewer): shown, not run
					System.out.println("   to the system: " + host.nextStarted());
				}
			}
			show(host);
			Thread.sleep(100);
		}
	}

	/** Prints the screen on top (its activity, windows and texts) and saves a picture, when it changed. */
	private void show(AppHost host) throws Exception {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		Activity top = host.top();
		List<View> windows = AppHost.windows();
		StringBuilder texts = new StringBuilder();
		for (View root : windows) {
			texts.append(AppHost.texts(root));
		}
		String screen = (top == null ? "(none)" : top.getClass().getName()) + " " + texts;
		if (screen.equals(lastScreen)) {
			return;
		}
		lastScreen = screen;
		System.out.println("== " + screen);
		for (View root : windows) {
			File png = AppHost.snapshot(root, new File(out, String.format("%02d-%s.png", ++shots,
					top == null ? "none" : top.getClass().getSimpleName())));
			System.out.println("   picture: " + png.getPath());
		}
	}

	private void run(AppHost host, String step) {
		String[] parts = step.split(" ", 3);
		switch (parts[0]) {
		case "wait":
			host.idle(Long.parseLong(parts[1]));
			break;
		case "back":
			host.back();
			break;
		case "type":
			// the view itself if it is a text field, else the first text field inside it
			((EditText) first(find(parts[1]), v -> v instanceof EditText)).setText(parts[2]);
			break;
		case "draw":
			// a gesture pattern over the grid's points 1..9, e.g. "draw gesture_container 1 5 9 8"
			HomeHost.draw((ViewGroup) find(parts[1]), Arrays.stream(parts[2].trim().split(" +"))
					.mapToInt(Integer::parseInt).toArray());
			break;
		case "tap":
		case "hold":
			AppHost.tap(find(step.substring(parts[0].length()).trim()), "hold".equals(parts[0]));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
		host.idle(200);
	}

	/** The view itself if it matches, else the first view inside it that matches, or null. */
	private static View first(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = first(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A shown view by id name, else a shown text view by its text, in the windows on top first. */
	private static View find(String key) {
		View found = AppHost.find(key);
		if (found == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return found;
	}
}
