package com.talletia.mspice.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The path bar of the folder screens: one step per level, a tap gives that level's path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyHorizontalScrollViewTest {

	private final List<String> clicked = new ArrayList<String>();

	private MyHorizontalScrollView bar(String root, String label) {
		MyHorizontalScrollView bar = new MyHorizontalScrollView(RuntimeEnvironment.getApplication());
		bar.initRootView(root, label);
		bar.setIViewClickListener(new MyHorizontalScrollView.IHorizontalViewClickListener() {
			@Override
			public void onViewClick(String path) {
				clicked.add(path);
			}
		});
		return bar;
	}

	/** Taps every step; returns the steps' words. */
	private String tapAll(MyHorizontalScrollView bar) {
		LinearLayout steps = (LinearLayout) bar.getChildAt(0);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < steps.getChildCount(); i++) {
			TextView step = (TextView) steps.getChildAt(i);
			words.append(step.getText());
			step.performClick();
		}
		return words.toString();
	}

	@Test
	public void webdavFolderKeepsTrailingSlashes() {
		MyHorizontalScrollView bar = bar("/webdav/", "Home");
		bar.setDirectory("/webdav/a b/c/");
		assertEquals("Home>a b>c", tapAll(bar));
		assertEquals("[/webdav/, /webdav/a b/, /webdav/a b/c/]", clicked.toString());
		assertEquals("/webdav/a b/c/", bar.getCurrentDir());
	}

	@Test
	public void localFolderWithoutTrailingSlash() {
		MyHorizontalScrollView bar = bar("/sdcard", "sdcard");
		bar.setDirectory("/sdcard/DCIM/Camera");
		assertEquals("sdcard>DCIM>Camera", tapAll(bar));
		assertEquals("[/sdcard, /sdcard/DCIM, /sdcard/DCIM/Camera]", clicked.toString());
	}
}
