/*
 * Drives the new-folder screen opened from the cloud-disk page's menu and checks the outcome on
 * the server folder: a valid name creates the folder, which then opens empty, while a blank or
 * existing name leaves the screen up with a toast.
 */
package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.talletia.ispace.SpaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** New folder from the page's menu: HEAD, then MKCOL. */
@RunWith(RobolectricTestRunner.class)
public class CreatDirectoryActivityTest {

	/**
	 * The screen is captured before the tap and returned, so callers can still check isFinishing
	 * on it after the app moves on.
	 */
	private static Activity create(SpaceHost space, String name) {
		Activity create = space.top();
		((EditText) space.find("edit_view")).setText(name);
		space.tap("ok_btn");
		// Stops waiting when the screen finishes or any toast is recorded; nothing is asserted
		// here, each test checks the result itself.
		space.until(5000, () -> create.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return create;
	}

	@Test
	public void createsDocs() throws Throwable {
		SpaceHost space = SpaceHost.open();
		space.tap("search_menu_layout");
		space.tap("新建文件夹");
		Activity create = create(space, "docs");
		assertTrue(server("docs").isDirectory());
		assertTrue(create.isFinishing());
		// Result code 1 and the "dir" extra carry the new folder's server path back to the page.
		assertEquals(1, shadowOf(create).getResultCode());
		assertEquals("/webdav/docs/", shadowOf(create).getResultIntent().getStringExtra("dir"));
		// the page opens the new folder
		assertTrue(space.top() instanceof SpaceListActivity);
		assertEquals("[]", space.names().toString());
	}

	/** A blank name or one the folder holds is refused with its message; the screen stays. */
	@Test
	public void refusesBlankAndExistingNames() throws Throwable {
		SpaceHost space = SpaceHost.open();
		space.tap("search_menu_layout");
		space.tap("新建文件夹");
		// Two spaces are expected to be refused as a blank name rather than created.
		Activity create = create(space, "  ");
		assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toast, or the next create's wait would end at once on the blank-name
		// toast.
		ShadowToast.reset();
		create(space, "archive");
		assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// The existing folder still holds its one file, so the refused create left it as it was.
		assertEquals("[2019.txt]", java.util.Arrays.toString(server("archive").list()));
	}
}
