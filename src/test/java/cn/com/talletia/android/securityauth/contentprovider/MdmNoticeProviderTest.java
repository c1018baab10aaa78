/*
 * Checks that the notice provider's query with the selection "clear data" deletes the app's SSO
 * data directory, its update-apps directory and its databases only when the calling uid belongs to
 * a package signed with an accepted certificate. Any other caller gets null and nothing is
 * deleted. setUp creates each of those targets first, so the assertions can see whether they are
 * gone. callerSignedWith sets the caller's identity through Robolectric's package manager shadow
 * and ShadowBinder before the query runs.
 */
package cn.com.talletia.android.securityauth.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class MdmNoticeProviderTest {

	/**
	 * The authority in this URI matches the one the provider is registered under in setUp.
	 */
	private static final Uri URI = Uri.parse("content://com.eldetix.mobile.mdmnotice/notice");

	private Application app;
	private MdmNoticeProvider provider;
	private File ssoDir;
	private File appDir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		provider = Robolectric.setupContentProvider(MdmNoticeProvider.class, "com.eldetix.mobile.mdmnotice");
		ssoDir = new File(Environment.getExternalStorageDirectory(), ".cn.com.talletia.emm.sso.data");
		appDir = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/update_apps");
		// mkdirs and createNewFile return false when the target already exists, so the chained
		// assertion fails setUp instead of letting a test run on leftovers.
		assertTrue(ssoDir.mkdirs() && new File(ssoDir, "sso_auth_data.json").createNewFile() && appDir.mkdirs());
		// Opening and closing the database creates desktops.db, which gives databaseList exactly
		// one entry to count.
		app.openOrCreateDatabase("desktops.db", 0, null).close();
	}

	/** The caller's uid belongs to a package signed with the given certificate bytes. */
	private void callerSignedWith(String pkg, int uid, byte[] certificate) {
		// The uid is tied to the package in both directions: the package's applicationInfo carries
		// the uid, and setPackagesForUid maps the uid back to the package. Setting the calling uid
		// last makes the provider see this package as the caller.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.signatures = new Signature[] {new Signature(certificate)};
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
		ShadowBinder.setCallingUid(uid);
	}

	@Test
	public void anAcceptedMdmCallerWipesTheAppsData() {
		// one of the accepted certificates as the provider lists them
		callerSignedWith("com.example.mdm", 10077, new byte[489]);

		Cursor cursor = provider.query(URI, null, "clear data", null, null);

		assertTrue(cursor.moveToFirst());
		// The single row names the app's package followed by ",0".
		assertEquals(app.getPackageName() + ",0", cursor.getString(0));
		assertFalse(ssoDir.exists());
		// The parent of update_apps is checked, so the whole "." plus package-name directory has
		// to be removed, not only its update_apps folder.
		assertFalse(appDir.getParentFile().exists());
		assertEquals(0, app.databaseList().length);
	}

	@Test
	public void anyOtherCallerIsRefusedAndNothingIsDeleted() {
		callerSignedWith("com.example.other", 10078, new byte[] {1, 2, 3});

		// A null cursor is how the refusal shows; no row is returned at all.
		assertNull(provider.query(URI, null, "clear data", null, null));
		assertTrue(ssoDir.exists() && appDir.exists());
		// One database is still listed: the desktops.db created in setUp.
		assertEquals(1, app.databaseList().length);
	}
}
