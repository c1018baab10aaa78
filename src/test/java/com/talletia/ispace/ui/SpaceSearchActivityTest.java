package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talletia.ispace.SpaceHost;
import com.talletia.mspice.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

/** Search (issue 11, job 4): every folder walked, the key kept, a hit downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchActivityTest {

	@Test
	public void findsReportInEveryFolderAndOpensIt() throws Throwable {
		SpaceHost space = SpaceHost.open(() -> Files.write(server("archive/report-2019.txt").toPath(), "2019".getBytes()));
		space.tap("search_btn");
		((EditText) space.find("activity_search_key")).setText("report");
		space.tap("activity_search_btn");
		space.until(5000, () -> space.names().size() == 2);
		assertEquals(new TreeSet<>(Arrays.asList("report.txt", "report-2019.txt")), new TreeSet<>(space.names()));
		assertEquals("report,", SpUtils.getSearchHistKey());
		space.tap("report.txt");
		Intent[] view = new Intent[1];
		assertTrue(space.until(5000, () -> (view[0] = space.host.nextStarted()) != null));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("text/plain", view[0].getType());
		assertEquals(new String(Files.readAllBytes(server("report.txt").toPath())),
				new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
	}
}
