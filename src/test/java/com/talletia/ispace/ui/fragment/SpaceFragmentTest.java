/*
 * Drives the cloud-disk page through SpaceHost and checks what the page lists after each tap,
 * against a server folder the tests read and change through server(path). space.names() gives the
 * names the page shows, and space.until waits for background loads before the assertions run. A
 * setup callback given to SpaceHost.open, reply or page prepares the folder or the preferences.
 * The tests use it to give files their times, to store a desktop choice, or to empty the folder.
 */
package com.talletia.ispace.ui.fragment;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceHost;
import com.talletia.mspice.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The desktop home's cloud-disk page. */
@RunWith(RobolectricTestRunner.class)
public class SpaceFragmentTest {

	@Test
	public void logsInAndListsTheServersRoot() throws Throwable {
		SpaceHost space = SpaceHost.open();
		// Both sides become sets so the order is ignored, because File.list returns names in no
		// fixed order while the page puts folders first.
		assertEquals(new TreeSet<>(Arrays.asList(server("").list())), new TreeSet<>(space.names()));
		assertTrue(space.texts(), space.texts().contains("Office-PC"));
	}

	/** Grid is the default; the menu offers the other form. */
	@Test
	public void listAndGridToggle() throws Throwable {
		SpaceHost space = SpaceHost.open();
		// The names are kept so the test can show that both layouts list the same items in the
		// same order.
		List<String> shown = space.names();
		space.tap("search_menu_layout");
		space.tap("列表显示");
		// This checks that the choice reaches the stored preference, not only the visible view.
		assertEquals(SpUtils.FILE_MODE_LIST, SpUtils.getFileListMode());
		assertTrue(space.find("space_list_listview").isShown());
		assertEquals(shown, space.names());
		space.tap("search_menu_layout");
		space.tap("图标显示");
		assertTrue(space.find("space_list_gridview").isShown());
		assertEquals(shown, space.names());
	}

	/** The type scan walks the whole tree: the txt tile holds archive/2019.txt too. */
	@Test
	public void typeGridShowsEveryFileOfAType() throws Throwable {
		SpaceHost space = SpaceHost.open();
		space.tap("文档");
		// The test waits up to 5 s for exactly five names: the four txt files in the root plus
		// archive/2019.txt, found by descending into the folder.
		assertTrue(space.until(5000, () -> space.names().size() == 5));
		assertEquals(new TreeSet<>(Arrays.asList("2019.txt", "notes.txt", "report.txt", "todo.txt", "会议纪要.txt")),
				new TreeSet<>(space.names()));
	}
	/** Folders first; names by pinyin (会议纪要 is huiyijiyao); sizes 148, 164, 177, 206 bytes. */
	@Test
	public void sortsByNameSizeAndTimeBothWays() throws Throwable {
		String[] oldestFirst = {"report.txt", "todo.txt", "notes.txt", "会议纪要.txt"};
		SpaceHost space = SpaceHost.open(() -> {
			for (int i = 0; i < oldestFirst.length; i++) {
				// The file times start at 1600000000000 ms and each is one day (86400000 ms) later
				// than the one before, so report.txt is the oldest and 会议纪要.txt the newest.
				assertTrue(server(oldestFirst[i]).setLastModified(1600000000000L + i * 86400000L));
			}
		});
		// the default order is newest first
		String newestFirst = "[archive, 会议纪要.txt, notes.txt, todo.txt, report.txt]";
		// The result of this wait is not checked here; if the order never matches, the
		// assertEquals below reports the actual order.
		space.until(3000, () -> space.names().toString().equals(newestFirst));
		assertEquals(newestFirst, space.names().toString());
		sort(space, "name_ase_iv", "[archive, 会议纪要.txt, notes.txt, report.txt, todo.txt]");
		sort(space, "name_des_iv", "[archive, todo.txt, report.txt, notes.txt, 会议纪要.txt]");
		sort(space, "size_ase_iv", "[archive, notes.txt, 会议纪要.txt, report.txt, todo.txt]");
		sort(space, "size_des_iv", "[archive, todo.txt, report.txt, 会议纪要.txt, notes.txt]");
		// time_des_iv puts report.txt, the oldest file, first, and time_ase_iv brings back the
		// newest-first default; the final assertion ties that last choice to FILE_MODE_TIME_ASE.
		sort(space, "time_des_iv", "[archive, report.txt, todo.txt, notes.txt, 会议纪要.txt]");
		sort(space, "time_ase_iv", newestFirst);
		assertEquals(SpUtils.FILE_MODE_TIME_ASE, SpUtils.getFileOrderMode());
	}

	/**
	 * Opens the sort panel from the menu, taps one sort button and waits up to 5 s for the
	 * expected order. The button id becomes the failure message, so a failing step is named. The
	 * method also requires the progress spinner, found from the page's root view, to be hidden
	 * once the list is sorted.
	 */
	private static void sort(SpaceHost space, String button, String order) {
		space.tap("search_menu_layout");
		space.tap("排序");
		space.tap(button);
		space.until(5000, () -> space.names().toString().equals(order));
		assertEquals(button, order, space.names().toString());
		assertTrue(!space.find("content_view_page").getRootView().findViewById(com.eldetix.mobile.R.id.fragment_progress).isShown());
	}
	/** The desktop's name opens the desktop list; another desktop logs out and lists its disk anew. */
	@Test
	public void switchesDesktop() throws Throwable {
		SpaceHost space = SpaceHost.open();
		// lab.txt is written after the page has opened, so it can only appear if choosing another
		// desktop fetches the listing again.
		Files.write(server("lab.txt").toPath(), "lab".getBytes());
		space.tap("space_ip_layout");
		space.tap("Lab-PC");
		assertEquals("Lab-PC", ((TextView) space.find("space_ip_tv")).getText().toString());
		assertTrue(space.until(5000, () -> space.names().contains("lab.txt")));
	}

	/** A stored desktop choice beyond the server's two desktops: the page takes the first. */
	@Test
	public void aStoredChoiceBeyondTheListOpensTheFirstDesktop() throws Throwable {
		// Position 5 is saved for alice before the page reads it; with two desktops the expected
		// title is the first one, Office-PC.
		SpaceHost space = SpaceHost.open(() -> SpUtils.saveDefaultPos("alice", 5));
		assertEquals("Office-PC", ((TextView) space.find("space_ip_tv")).getText().toString());
	}

	/**
	 * Waits up to 5 s for a page text containing the message and shows all the texts on failure.
	 * It then requires the progress view on the top view to be hidden, which shows that each
	 * failure path ends loading.
	 */
	private static void shows(SpaceHost space, String message) {
		assertTrue(space.texts(), space.until(5000, () -> space.texts().contains(message)));
		assertFalse(space.top().findViewById(R.id.fragment_progress).isShown());
	}

	/** A start without an address or without a reply, a server that does not answer, an empty folder. */
	@Test
	public void failuresEndTheSpinnerWithTheirMessage() throws Throwable {
		shows(SpaceHost.reply("-h 127.0.0.1 -p 5901 --type 1", () -> { }), "网络连接失败，请检查网络");
		shows(SpaceHost.reply(null, () -> { }), "网络连接失败，请检查网络");
		shows(SpaceHost.reply("-h 127.0.0.1 --ip 127.0.0.9 --type 1", () -> { }), "云空间连接失败，请稍后重试");
		shows(SpaceHost.page(() -> {
			// archive/2019.txt is deleted before archive because File.delete fails on a folder
			// that is not empty. The loop then empties the root, and each delete is asserted so a
			// leftover file cannot hide the empty-folder message.
			assertTrue(server("archive/2019.txt").delete() && server("archive").delete());
			for (String name : server("").list()) {
				assertTrue(server(name).delete());
			}
		}), "云空间里还没有文件");
	}
}
