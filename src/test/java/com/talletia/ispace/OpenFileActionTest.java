package com.talletia.ispace;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped file is downloaded, then handed to a viewer with its type. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActionTest {

	@Test
	public void opensATappedFile() throws Throwable {
		SpaceHost space = SpaceHost.open();
		space.tap("会议纪要.txt");
		Intent view = space.viewer("会议纪要.txt", "text/plain");
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
