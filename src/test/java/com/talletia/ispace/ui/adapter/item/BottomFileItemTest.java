/*
 * Exercises the bottom action bar of the cloud-disk page: copy, cut, paste, delete and download,
 * each checked against the server's folder or the local download folder. The pick helper turns on
 * check marks with a long press, checks the file with a tap, then chooses the action. Each test
 * lays out its server files before the page opens, and refusals are checked by their toast text.
 */
package com.talletia.ispace.ui.adapter.item;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.talletia.ispace.SpaceHost;
import com.talletia.mspice.AppInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The bottom bar of the cloud-disk page; each change lands on the server. */
@RunWith(RobolectricTestRunner.class)
public class BottomFileItemTest {

	/** Long press for the check marks, tap the file, then an action of the bottom bar. */
	private static void pick(SpaceHost space, String name, String action) {
		// After the long press, a plain tap checks this item rather than opening it.
		space.longPress(name);
		space.tap(name);
		space.tap(action);
	}

	@Test
	public void copiesMovesAndDeletes() throws Throwable {
		SpaceHost space = SpaceHost.open(() -> assertTrue(server("docs").mkdir()));
		pick(space, "report.txt", "复制");
		// Opens the target folder, where the paste action puts the copied file.
		space.tap("docs");
		space.tap("粘贴");
		space.lists("[report.txt]");
		assertTrue(server("docs/report.txt").isFile());
		// Copy leaves the source in place, unlike the cut below.
		assertTrue(server("report.txt").isFile());
		// Back at the root, the wait lets the listing load before the next pick.
		space.back();
		assertTrue(space.until(5000, () -> space.names().contains("notes.txt")));
		pick(space, "notes.txt", "剪切");
		space.tap("docs");
		space.tap("粘贴");
		// Two names in docs: the report copied earlier and the note just moved.
		assertTrue(space.until(5000, () -> space.names().size() == 2));
		assertTrue(server("docs/notes.txt").isFile());
		assertFalse(server("notes.txt").exists());
		space.back();
		assertTrue(space.until(5000, () -> space.names().contains("todo.txt")));
		pick(space, "todo.txt", "删除");
		// Confirms the delete dialog.
		space.tap("确定");
		assertTrue(space.until(5000, () -> !space.names().contains("todo.txt")));
		assertFalse(server("todo.txt").exists());
		// Compared sorted, so the check does not rest on the page's order; report.txt stays after
		// its copy, while the moved and deleted files are gone.
		assertEquals("[archive, docs, report.txt, 会议纪要.txt]", new java.util.TreeSet<>(space.names()).toString());
	}

	/** A folder comes down with its files into the app's files folder, a dialog counting them. */
	@Test
	public void downloadsDocsWithProgress() throws Throwable {
		SpaceHost space = SpaceHost.open(() -> {
			assertTrue(server("docs").mkdir());
			Files.write(server("docs/a.txt").toPath(), "a".getBytes());
			Files.write(server("docs/b.txt").toPath(), "b".getBytes());
		});
		pick(space, "docs", "下载");
		// Downloads land under the app's external files folder in 云空间, following the server path.
		File local = new File(AppInit.getExFileDir(), "云空间/docs");
		assertTrue(space.until(5000, () -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("a", new String(Files.readAllBytes(new File(local, "a.txt").toPath())));
		assertEquals("b", new String(Files.readAllBytes(new File(local, "b.txt").toPath())));
		// The latest dialog is the progress dialog: its last message names the second of two files
		// at 100%, and it is closed by then.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载第 2 个文件，已完成 100%", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
	}
	/** Copy with nothing picked, and paste where the files came from, are refused with their message. */
	@Test
	public void copyNeedsAPickAndAnotherFolder() throws Throwable {
		SpaceHost space = SpaceHost.open();
		// Check marks are on but nothing is checked, so copy is refused.
		space.longPress("report.txt");
		space.tap("复制");
		assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
		space.tap("report.txt");
		space.tap("复制");
		// Pasting into the folder the file was copied from is refused.
		space.tap("粘贴");
		assertEquals("请粘贴到其他文件夹", ShadowToast.getTextOfLatestToast());
	}
}
