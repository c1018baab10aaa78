package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talletia.ispace.SpaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** A folder of the cloud disk (issue 11, job 2). */
@RunWith(RobolectricTestRunner.class)
public class SpaceListActivityTest {

	private static void shows(SpaceHost space, String names) {
		space.until(5000, () -> space.names().toString().equals(names));
		assertEquals(names, space.names().toString());
	}

	/** Folders open on a tap; back and the path bar go up; up from a first-level folder is the page. */
	@Test
	public void browsesFoldersAndGoesBackUp() throws Throwable {
		SpaceHost space = SpaceHost.open(() -> {
			assertTrue(server("archive/old").mkdir());
			Files.write(server("archive/old/2018.txt").toPath(), "2018".getBytes());
		});
		space.tap("archive");
		Activity folder = space.top();
		assertTrue(folder instanceof SpaceListActivity);
		shows(space, "[old, 2019.txt]");
		space.tap("old");
		shows(space, "[2018.txt]");
		assertTrue(space.texts(), space.texts().endsWith("云空间, >, archive, >, old, 2018.txt]"));
		space.back();
		shows(space, "[old, 2019.txt]");
		space.tap("old");
		shows(space, "[2018.txt]");
		space.tap("archive");
		shows(space, "[old, 2019.txt]");
		space.back();
		assertTrue(folder.isFinishing());
	}
}
