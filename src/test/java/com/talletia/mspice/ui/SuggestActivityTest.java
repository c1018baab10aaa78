/*
 * Checks the feedback form against the server's feedback folder. setUp deletes alice's earlier
 * files there before opening the form, so each file counted belongs to the current test. One test
 * reads back the body and file name sent, and the other shows that an empty form sends nothing and
 * that a failed send raises an alert while the form stays open.
 */
package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppsServer;

/** Feedback: a PUT of "<versionName>_<versionCode>__<phone><text>" to /put/<user>_<time>. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
	private AppHost host;
	private SuggestActivity form;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		// Removing earlier files makes the single file expected below belong to this test.
		for (File f : received()) {
			f.delete();
		}
		form = host.start(new Intent(host.app, SuggestActivity.class));
	}

	private static File[] received() {
		// listFiles returns null when the folder cannot be listed, so an empty array stands in for
		// that case.
		File[] files = AppsServer.FEEDBACK.listFiles((dir, name) -> name.startsWith(HomeHost.USER + "_"));
		return files == null ? new File[0] : files;
	}

	@Test
	public void feedbackReachesTheServerAndTheFormCloses() throws Exception {
		((EditText) form.findViewById(R.id.etSuggest)).setText("slow login");
		form.findViewById(R.id.btnsubmit).performClick();
		assertTrue(host.until(10000, () -> form.getString(R.string.thanks_suggest).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, received().length);
		// The body is versionName 5.01.10, "_", versionCode 1, "__", the empty phone and then the
		// text, giving "5.01.10_1__slow login".
		assertEquals("5.01.10_1__slow login", new String(Files.readAllBytes(received()[0].toPath()), "UTF-8"));
		// The file name is the user, an underscore and a fourteen-digit time.
		assertTrue(received()[0].getName().matches("alice_\\d{14}"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void anEmptyFormIsNotSentAndAnUnreachableServerIsReported() throws Exception {
		form.findViewById(R.id.btnsubmit).performClick();
		// The condition never holds, so this just lets 500 ms pass, time enough for a send that
		// should not happen.
		host.until(500, () -> false);
		assertEquals(0, received().length);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Both feedback addresses point at loopback port 9, where nothing is expected to listen,
		// so the send fails.
		prefs().edit().putString("suggestOutNetUrl", "http://127.0.0.1:9/put/")
				.putString("suggestInNetUrl", "http://127.0.0.1:9/put/").commit();
		((EditText) form.findViewById(R.id.etphone1)).setText("13800000001");
		form.findViewById(R.id.btnsubmit).performClick();
		assertTrue(host.until(10000, () -> {
			AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
			return failed != null && form.getString(R.string.vm_netspeed_no).equals(String.valueOf(shadowOf(failed).getMessage()));
		}));
		assertFalse(form.isFinishing());
	}
}
