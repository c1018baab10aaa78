package com.talletia.ispace;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A tapped file is downloaded, then handed to a viewer with its type (issue 11, job 7). */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActionTest {

	@Test
	public void opensATappedFile() throws Throwable {
		SpaceHost space = SpaceHost.open();
		space.tap("会议纪要.txt");
		Intent[] view = new Intent[1];
		assertTrue(space.until(5000, () -> (view[0] = space.host.nextStarted()) != null));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("text/plain", view[0].getType());
		assertTrue((view[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(new String(Files.readAllBytes(server("会议纪要.txt").toPath())),
				new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
	}
}
