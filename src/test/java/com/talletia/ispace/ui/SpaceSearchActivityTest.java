/*
 * Adds a second match in the archive folder, searches for "report", checks that both files are
 * found and the key saved to the history, then opens one hit in a viewer.
 */
package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.talletia.ispace.SpaceHost;
import com.talletia.mspice.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

/** Search: every folder walked, the key kept, a hit downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchActivityTest {

	@Test
	public void findsReportInEveryFolderAndOpensIt() throws Throwable {
		SpaceHost space = SpaceHost.open(() -> Files.write(server("archive/report-2019.txt").toPath(), "2019".getBytes()));
		space.tap("search_btn");
		((EditText) space.find("activity_search_key")).setText("report");
		space.tap("activity_search_btn");
		// The hits can arrive in any order, so they are compared as sets below.
		space.until(5000, () -> space.names().size() == 2);
		assertEquals(new TreeSet<>(Arrays.asList("report.txt", "report-2019.txt")), new TreeSet<>(space.names()));
		// The saved history is the key followed by a comma.
		assertEquals("report,", SpUtils.getSearchHistKey());
		space.tap("report.txt");
		space.viewer("report.txt", "text/plain");
	}
}
