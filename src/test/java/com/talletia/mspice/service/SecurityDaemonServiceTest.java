package com.talletia.mspice.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The idle daemon: after the app has been in the background for its time it counts down to closing the app. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDaemonServiceTest {

	@Test
	public void backgroundTimeShowsTheCountdownWhichCanBeCancelled() throws Exception {
		AppHost host = new AppHost();
		SecurityDaemonService daemon = Robolectric.buildService(SecurityDaemonService.class).create().startCommand(0, 1).get();
		LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent(SecurityDaemonService.BACKGRANDACTION));
		// the background time (15 min, a java.util.Timer) is not waited for: its message is sent at once
		java.lang.reflect.Field handler = SecurityDaemonService.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(daemon)).sendEmptyMessage(1);
		host.idle(0);

		TextView[] text = new TextView[1];
		assertTrue(host.until(5000, () -> {
			for (View root : AppHost.windows()) {
				TextView tv = (TextView) root.findViewById(R.id.content_tv);
				if (tv != null && tv.getText().toString().contains("13")) {
					text[0] = tv;
					return true;
				}
			}
			return false;
		}));
		// cancelling before 0 keeps the app (0 would end the process)
		((View) text[0].getRootView().findViewById(R.id.cancel_bt)).performClick();
		host.idle(1500);
		assertFalse(text[0].isAttachedToWindow());
	}
}
