/*
 * Checks that a started AlarmCheckTokenService replaces a stored token whose timestamp is long
 * past. The test signs in and backdates the saved auth record. It then starts the service through
 * Robolectric's ServiceController and polls the auth data file until its token differs from the
 * one it saved.
 */
package cn.com.talletia.android.securityauth.appservice;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AlarmCheckTokenServiceTest {

	@Test
	public void theStartedServiceRenewsAnExpiringToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LibTestSupport.setUp(app);
		LibTestSupport.installMoa(app);
		SSOAuthDataFileManager files = new SSOAuthDataFileManager(app);
		final SSOAuthResultData old = LibTestSupport.login(app, "alice", "alice-pass");
		// Only the timestamp changes, so old.getToken() still holds the issued token that the wait
		// below compares against.
		old.setTimestamp("2000-01-01 00:00:00");
		files.saveAuthDataToFile(old);

		ServiceController<AlarmCheckTokenService> service = Robolectric.buildService(AlarmCheckTokenService.class).create().startCommand(0, 1);
		try {
			// The lambda re-reads the file on every poll, so it sees whatever the service wrote,
			// not a cached copy.
			waitFor("renewed token", () -> !old.getToken().equals(files.readAuthDataFromFile().getToken()));
			assertFalse(files.readAuthDataFromFile().isExpiring());
		} finally {
			// Destroying in finally means the service does not stay created when the wait or the
			// assertion fails.
			service.destroy();
		}
	}
}
