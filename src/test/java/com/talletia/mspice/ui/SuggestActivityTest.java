package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.idle;
import static com.talletia.mspice.HomeHost.prefs;
import static com.talletia.mspice.HomeHost.toast;
import static com.talletia.mspice.HomeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppsServer;

/** Feedback: a PUT of "<versionName>_<versionCode>__<phone><text>" to /put/<user>_<time>. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
	private SuggestActivity form;

	@Before
	public void setUp() throws Exception {
		new HomeHost();
		File[] old = AppsServer.FEEDBACK.listFiles();
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
		form = Robolectric.buildActivity(SuggestActivity.class).setup().get();
	}

	private File[] received() {
		File[] files = AppsServer.FEEDBACK.listFiles((dir, name) -> name.startsWith(HomeHost.USER + "_"));
		return files == null ? new File[0] : files;
	}

	@Test
	public void feedbackReachesTheServerAndTheFormCloses() throws Exception {
		((EditText) form.findViewById(R.id.etSuggest)).setText("slow login");
		form.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> form.getString(R.string.thanks_suggest).equals(toast()));
		assertEquals(1, received().length);
		assertEquals("5.01.10_1__slow login", new String(Files.readAllBytes(received()[0].toPath()), "UTF-8"));
		assertTrue(received()[0].getName().matches("alice_\\d{14}"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void anEmptyFormIsNotSentAndAnUnreachableServerIsReported() throws Exception {
		form.findViewById(R.id.btnsubmit).performClick();
		idle(500);
		assertEquals(0, received().length);
		assertNull(toast());

		prefs().edit().putString("suggestOutNetUrl", "http://127.0.0.1:9/put/")
				.putString("suggestInNetUrl", "http://127.0.0.1:9/put/").commit();
		((EditText) form.findViewById(R.id.etphone1)).setText("13800000001");
		form.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && form.getString(R.string.vm_netspeed_no)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(form.isFinishing());
	}
}
