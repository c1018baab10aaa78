package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talletia.ispace.SpaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** A folder of the cloud disk. */
@RunWith(RobolectricTestRunner.class)
public class SpaceListActivityTest {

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
		space.lists("[old, 2019.txt]");
		space.tap("old");
		space.lists("[2018.txt]");
		assertTrue(space.texts(), space.texts().endsWith("云空间, >, archive, >, old, 2018.txt]"));
		space.back();
		space.lists("[old, 2019.txt]");
		space.tap("old");
		space.lists("[2018.txt]");
		space.tap("archive");
		space.lists("[old, 2019.txt]");
		space.back();
		assertTrue(folder.isFinishing());
	}
}
