/*
 * Tests the apps page of the desktop home and the app info screens, all fed by an app list of
 * three entries: this app, which counts as installed, and two apps to download. setUp empties
 * ApkListAction's static listData, so each test fetches the list again. The info helper opens
 * ApplicationInfoAcitivty with a target string that picks the manage view or the download view, as
 * the home's buttons do. Downloads are followed to the install intent, or to a toast when the URL
 * is missing. The last test repeats the home on a large screen, which uses the pad activities.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.adapter.ApplicationAdapter;
import com.talletia.mspice.adapter.item.AddItem;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.adapter.item.UnDownloadItem;
import com.talletia.mspice.uipad.ApplicationInfoPadAcitivty;
import com.talletia.mspice.uipad.MainPadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The apps page of the desktop home and the app info screens it opens, against the stand-in app
 * store: three apps, of which the first is this app itself (so installed) and the other two are to download.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsPagesTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		// the list the app fetches once a process
		ReflectionHelpers.setStaticField(ApkListAction.class, "listData", new ArrayList<>());
	}

	/** The app info screen as the apps page's manage and add buttons open it. */
	private ApplicationInfoAcitivty info(int target) {
		// The target extra carries the resource's text rather than its id, the same value the
		// home's add button sends, as the first test checks.
		return host.start(new Intent(host.app, ApplicationInfoAcitivty.class).putExtra("target", host.app.getString(target)));
	}

	@Test
	public void theAppsPageShowsTheInstalledAppAndTheAddButtonOpensTheOthers() throws Exception {
		// With the gesture lock off, login goes straight to the home instead of gesture setup.
		HomeHost.prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		MainActivity main = host.start(HomeHost.login(host));
		// With the lock off, login also starts RemoteCanvasActivity besides the home.
		assertNotNull(host.next(RemoteCanvasActivity.class));
		ListView grid = main.findViewById(R.id.grid_view);
		// The adapter holds rows of items: a count of 1 is one row, whose items are the installed
		// app and the add button.
		assertTrue(host.until(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
		BaseAdapterItem[] row = ((ApplicationAdapter) grid.getAdapter()).getItemA(0);
		assertEquals("云桌面", row[0].getApkBean().getDisplayName());
		assertTrue(row[1] instanceof AddItem);
		// listData holds all three apps even though the page shows only the installed one.
		assertEquals(3, ((List<?>) ReflectionHelpers.getStaticField(ApkListAction.class, "listData")).size());

		main.findViewById(R.id.add_app_btn).performClick();
		Intent add = host.next(ApplicationInfoAcitivty.class);
		assertEquals(host.app.getString(R.string.application_download), add.getStringExtra("target"));
	}

	@Test
	public void managingListsTheInstalledAppAndUninstallsIt() throws Exception {
		ApplicationInfoAcitivty manage = info(R.string.application_control);
		ListView list = manage.findViewById(R.id.list_view);
		// Only this app is installed, so the manage list has exactly one row.
		assertTrue(host.until(10000, () -> list.getChildCount() == 1));
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.info_lastest_version).getVisibility());
		row.findViewById(R.id.content_layout).performLongClick();
		assertTrue(host.until(5000, () -> {
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog is polled for because it may appear after the long click returns. Its
			// message is compared with delete_apk.
			return ask != null && manage.getString(R.string.delete_apk).equals(String.valueOf(shadowOf(ask).getMessage()));
		}));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent uninstall = host.next(i -> Intent.ACTION_DELETE.equals(i.getAction()));
		// The uninstall intent targets this app's own package.
		assertEquals("package:" + host.app.getPackageName(), uninstall.getDataString());
	}

	@Test
	public void downloadingInstallsThePackage() throws Exception {
		ApplicationInfoAcitivty add = info(R.string.application_download);
		ListView list = add.findViewById(R.id.list_view);
		assertTrue(host.until(10000, () -> list.getChildCount() == 2));
		// Position 1 is the second of the two apps that are not installed.
		UnDownloadItem notes = (UnDownloadItem) list.getAdapter().getItem(1);
		assertEquals("记事本", notes.getApkBean().getDisplayName());
		list.getChildAt(1).findViewById(R.id.download_btn).performClick();
		// isDownload is true while the download runs and false once the install intent has been
		// sent, as the lines below check.
		assertTrue(ApkListAction.getInstance().isDownload("com.talletia.notes"));

		Intent install = host.next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 1200000 bytes is the size of the file served for this app, so the check shows the whole
		// file was written.
		assertEquals(1200000, new File(install.getData().getPath()).length());
		assertFalse(ApkListAction.getInstance().isDownload("com.talletia.notes"));
	}

	@Test
	public void aFailedDownloadIsReportedAndNotInstalled() throws Exception {
		ApplicationInfoAcitivty add = info(R.string.application_download);
		ListView list = add.findViewById(R.id.list_view);
		assertTrue(host.until(10000, () -> list.getAdapter().getCount() == 2));
		ListAdapter rows = list.getAdapter();
		((BaseAdapterItem) rows.getItem(0)).getApkBean().setDownloadUrl(HomeHost.BASE + "/app/Missing.apk");
		rows.getView(0, null, list).findViewById(R.id.download_btn).performClick();
		assertTrue(host.until(10000, () -> add.getString(R.string.application_download_fail).equals(ShadowToast.getTextOfLatestToast())));
		// After the failure the row's button falls back to its download label.
		assertEquals(add.getString(R.string.scan_download_button),
				((UnDownloadItem) rows.getItem(0)).getDownloadUpdataView().getTv().getText().toString());
		// No activity was started, so the failed file was not offered for install.
		assertNull(host.nextStarted());
	}

	@Test
	@Config(qualifiers = "large")
	public void thePadAppsPageShowsTheInstalledAppAndItsAddButtonListsTheOthers() throws Exception {
		// The large qualifier makes login open MainPadActivity; the lock is turned off so setup is
		// skipped here too.
		HomeHost.prefs().edit().putBoolean("appIsOpenGesture", false).commit();
		MainPadActivity main = host.start(HomeHost.login(host));
		ListView grid = main.findViewById(R.id.grid_view);
		assertTrue(host.until(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
		main.findViewById(R.id.add_app_btn).performClick();
		ApplicationInfoPadAcitivty add = host.start(host.next(ApplicationInfoPadAcitivty.class));
		ListView list = add.findViewById(R.id.list_view);
		assertTrue(host.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
	}
}
