/*
 * A Robolectric test on a large screen that logs in to the pad home, waits for its two desktop
 * cards, and checks the second card. It checks the card's name and draws the gallery once.
 * Clicking the card's default area must store 1 under "dfchoose_alice", and its go button must
 * open the remote canvas.
 */
package com.talletia.mspice.uipad;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.view.GalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Desktop home (pad), opened by the pad login: the cards, the default kept on the device, the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class MainPadActivityTest {

	@Test
	public void cardsDefaultOnTheDeviceAndStart() throws Exception {
		AppHost host = HomeHost.start();
		// commit() writes synchronously, so the value is in place before login starts the
		// activity.
		prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		MainPadActivity main = host.start(HomeHost.login(host));
		GalleryView cards = main.findViewById(R.id.gv_desktopcard);
		// Polls for up to 5000 ms, so a card list that fills in later still passes once it holds
		// exactly two.
		assertTrue(host.until(5000, () -> cards.getAdapter().getCount() == 2));
		// Position 1 is the second card; a null convertView makes the adapter build a fresh view.
		View lab = cards.getAdapter().getView(1, null, cards);
		assertEquals("Lab-PC", ((TextView) lab.findViewById(R.id.desktop_name_tv)).getText().toString());
		// drawn as a cover flow: each card turned by its distance from the centre
		cards.draw(new Canvas(Bitmap.createBitmap(cards.getWidth(), cards.getHeight(), Bitmap.Config.ARGB_8888)));

		lab.findViewById(R.id.desktop_default_ll).performClick();
		// The default 0 means the assertion fails if the click wrote nothing.
		assertEquals(1, prefs().getInt("dfchoose_alice", 0));

		lab.findViewById(R.id.desktop_go_iv).performClick();
		assertNotNull(host.next(RemoteCanvasActivity.class));
	}
}
