/*
 * Checks that SSOAuthManager reads the sign-in stored by a login. Another app id sees the same
 * token and user info through both the direct and the callback form of getToken, but cannot log
 * out. Without a sign-in, getToken returns null.
 */
package cn.com.talletia.android.securityauth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSOAuthManagerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibTestSupport.setUp(activity);
		LibTestSupport.installMoa(activity);
	}

	@Test
	public void anotherAppOfTheUserGetsTheIssuedTokenAndUserInfo() throws Exception {
		SSOAuthResultData issued = LibTestSupport.login(activity, "alice", "alice-pass");

		SSOAuthManager manager = new SSOAuthManager(activity, "other-app");
		assertEquals(issued.getToken(), manager.getToken());
		assertEquals("alice", manager.getUserInfo().getUID());
		// An array lets the lambda hand back its values. They are asserted right after getToken
		// returns, so the callback must have run before the call returned.
		final Object[] info = new Object[2];
		manager.getToken((token, expired) -> {
			info[0] = token;
			info[1] = expired;
		});
		assertEquals(issued.getToken(), info[0]);
		assertEquals(false, info[1]);
		// only the companion app itself may drop the shared sign-in
		assertFalse(manager.logoutAndStopPush());
		// The auth file still holds the record after the refused logout.
		assertNotNull(new SSOAuthDataFileManager(activity).readAuthDataFromFile());
	}

	@Test
	public void withoutASignInThereIsNoToken() throws Exception {
		// This test never signs in, so no auth data was stored for the manager to read.
		assertNull(new SSOAuthManager(activity).getToken());
	}
}
