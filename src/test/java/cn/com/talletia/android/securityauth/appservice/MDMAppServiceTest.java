/*
 * Drives MDMAppService through three calls in order: MDM login, device status check and command
 * feedback, once with a signed-in user and once without. Each response handler appends one string
 * to the shared results list. Each helper then waits for the list to reach a fixed size, so the
 * helpers only work when called in this order, starting from an empty list. Each test compares the
 * whole list as text, so both the order and the wording of every recorded callback matter.
 */
package cn.com.talletia.android.securityauth.appservice;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.com.talletia.android.LibTestSupport;
import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.http.MDMCheckDeviceHttpResponse;
import cn.com.talletia.android.securityauth.http.MDMCommandOperateFeedbackHttpResponse;
import cn.com.talletia.android.securityauth.http.MDMLoginHttpResponse;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.securityauth.model.MDMAppCommandOperateResult;

import com.eldetix.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDMAppServiceTest {

	private Activity activity;
	private MDMAppService mdm;
	private String deviceId;
	/**
	 * Every handler adds exactly one entry, so the list's size doubles as a progress counter for
	 * the waits.
	 */
	private final List<String> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LibTestSupport.setUp(activity);
		LibTestSupport.installMoa(activity);
		new SSOAuthManager(activity).config(R.xml.map_sso_config);
		mdm = new MDMAppService(activity);
		// Computed once in setUp and passed to checkDeviceStatusLogin, so the check uses the same
		// id in every test.
		deviceId = new DeviceUtil(activity).getDeviceUniqueId(activity);
	}

	private void mdmLogin() throws Exception {
		// Success records "login ok" and failure records "login " plus the response's return code.
		// The list therefore shows which path ran, for example "login 1002" when nobody is signed
		// in.
		mdm.checkDeviceStatusLoginToMDM("mspice", "alice", "1", new BaseAsyncHttpResponseHandler<MDMLoginHttpResponse>(false) {
			@Override
			public void onSuccessTrans(MDMLoginHttpResponse r) {
				results.add("login ok");
			}

			@Override
			public void onFailureTrans(MDMLoginHttpResponse r) {
				results.add("login " + r.getRC());
			}
		});
		// Waiting for size 1 assumes the list was empty when this helper was called.
		waitFor("mdm login", () -> results.size() == 1);
	}

	private void checkDevice() throws Exception {
		mdm.checkDeviceStatusLogin(deviceId, new BaseAsyncHttpResponseHandler<MDMCheckDeviceHttpResponse>(false) {
			@Override
			public void onSuccessTrans(MDMCheckDeviceHttpResponse r) {
				// Records the device status value from getdAS; after a sign-in the expected entry
				// is "status 1".
				results.add("status " + r.getdAS());
			}

			@Override
			public void onFailureTrans(MDMCheckDeviceHttpResponse r) {
				results.add("check " + r.getRC());
			}
		});
		// Size 2 holds only if mdmLogin ran first and added its single entry.
		waitFor("device check", () -> results.size() == 2);
	}

	@Test
	public void theSignedInDeviceLogsInToMdmAndReportsCommandResults() throws Exception {
		LibTestSupport.login(activity, "alice", "alice-pass");

		mdmLogin();
		checkDevice();
		List<MDMAppCommandOperateResult> done = Collections.singletonList(new MDMAppCommandOperateResult("lock", "0"));
		// Only success is overridden here, so a failed feedback adds nothing, the list never
		// reaches three and the wait below does not pass.
		mdm.feedbackOperateResult("cmd-1", done, new BaseAsyncHttpResponseHandler<MDMCommandOperateFeedbackHttpResponse>(false) {
			@Override
			public void onSuccessTrans(MDMCommandOperateFeedbackHttpResponse r) {
				results.add("feedback ok");
			}
		});
		waitFor("feedback", () -> results.size() == 3);

		assertEquals("[login ok, status 1, feedback ok]", results.toString());
	}

	@Test
	public void withoutASignInMdmRefusesTheDevice() throws Exception {
		// Without LibTestSupport.login both calls take their failure paths, and each records the
		// return code the server sent back.
		mdmLogin();
		checkDevice();

		assertEquals("[login 1002, check 3001]", results.toString());
	}
}
