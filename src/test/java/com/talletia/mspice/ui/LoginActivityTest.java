package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.uipad.GestureEditPadActivity;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.view.MyEditTextView;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Logging in to the stand-in management server (stubs/server/data/cs-data.json) from the phone and
 * pad screens; the saved names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final AppHost host = new AppHost();

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the server once before any test of the class runs.
		StubServer.start();
	}

	@Before
	public void savedAddress() {
		SpUtils.saveAddressIpBean("1001", "本机测试", "127.0.0.1", "", "443", "dp");
	}

	private LoginActivity phone() {
		return host.start(new Intent(host.app, LoginActivity.class));
	}

	/** Logs in on a login screen: the screen it opens, or null when it stays with a message. */
	private Activity login(Activity screen, int button, String name, String password) {
		((MyEditTextView) screen.findViewById(R.id.name_edit)).setText(name);
		((MyEditTextView) screen.findViewById(R.id.password_edit)).setText(password);
		// The toast count is taken first, so the wait can tell a new toast from one shown earlier.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(button).performClick();
		Activity[] next = new Activity[1];
		// Stops when a screen has opened or a toast was added. If neither happens within 10 s the
		// result is also null, so a timeout looks like a refusal.
		host.until(10000, () -> (next[0] = host.follow()) != null || ShadowToast.shownToastCount() > toasts);
		return next[0];
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginOpensGestureSetupFirstTime() {
		assertEquals(GestureEditActivity.class, login(phone(), R.id.login_btn, "alice", "alice123").getClass());
		assertEquals("alice", SpUtils.getLastUserName());
		// the server said KVM: the chain went on in POST
		assertEquals("POST", IraiHttpCsAction.httpType);
	}

	@Test
	public void refusedLoginsShowTheReasonAndStay() {
		assertNull(login(phone(), R.id.login_btn, "alice", "nope"));
		assertEquals("Wrong user name or password", toast());
		assertNull(login(phone(), R.id.login_btn, "nobody", "x"));
		assertEquals("The user does not exist", toast());
		assertNull(login(phone(), R.id.login_btn, "bob", "bob123"));
		assertEquals(host.app.getString(R.string.login_not_desktop), toast());
		assertNull(login(phone(), R.id.login_btn, "alice", ""));
		assertEquals(host.app.getString(R.string.passwordnotnull), toast());

		SpUtils.saveAddressIpBean("1009", "无服务", "127.0.0.9", "", "443", "dp");
		assertNull(login(phone(), R.id.login_btn, "alice", "alice123"));
		assertEquals(host.app.getString(R.string.server_error), toast());
	}

	@Test
	public void aTokenReplyThatIsNotJsonIsAServerError() throws Exception {
		// a proxy before the server answers the token request with its own error page
		HttpServer server = StubServer.on(StubServer.PORT);
		// Adds a handler on the token path that answers with HTML instead of JSON.
		server.createContext("/cs/cs_getToken.action", ex -> StubServer.reply(ex, 200, "text/html",
				"<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
		try {
			assertNull(login(phone(), R.id.login_btn, "alice", "alice123"));
			assertEquals(host.app.getString(R.string.server_error), toast());
		} finally {
			// Removed in finally, so the handler does not stay behind for later tests even when an
			// assertion fails.
			server.removeContext("/cs/cs_getToken.action");
		}
	}

	@Test
	public void unionDomainAsksForTheServerThenGoesOn() {
		SpUtils.saveAddressIpBean("1002", "联合域测试", "127.0.0.3", "", "443", "dp");
		LoginActivity screen = phone();
		((MyEditTextView) screen.findViewById(R.id.name_edit)).setText("alice");
		((MyEditTextView) screen.findViewById(R.id.password_edit)).setText("alice123");
		screen.findViewById(R.id.login_btn).performClick();
		PopupWindow[] picker = new PopupWindow[1];
		// Waits for a showing popup that contains the spinner, since another popup could be the
		// latest one.
		assertTrue(host.until(10000, () -> (picker[0] = shadowOf(host.app).getLatestPopupWindow()) != null
				&& picker[0].isShowing() && picker[0].getContentView().findViewById(R.id.union_domain_spinner) != null));
		Spinner cities = (Spinner) picker[0].getContentView().findViewById(R.id.union_domain_spinner);
		assertEquals(2, cities.getCount());
		// Selects the second of the two entries; confirming saves its name, "Nanjing".
		cities.setSelection(1);
		picker[0].getContentView().findViewById(R.id.union_domain_confirm_button).performClick();
		assertEquals(GestureEditActivity.class, host.follow(10000).getClass());
		assertEquals("Nanjing", SpUtils.getCitynameSelectedStr());
	}

	/** Opens the saved-name list of a login screen: the row of a name. */
	private View savedName(Activity screen, String name) {
		screen.findViewById(R.id.login_name_list_btn).performClick();
		// Lets the popup of saved names show before its list is read.
		host.idle(500);
		ListView names = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			if (name.equals(names.getAdapter().getItem(i))) {
				return names.getAdapter().getView(i, null, names);
			}
		}
		// Failing with the name makes a missing entry plain in the test output.
		throw new AssertionError("no saved name " + name);
	}

	@Test
	public void savedNameIsOfferedPickedAndDeleted() {
		login(phone(), R.id.login_btn, "alice", "alice123");
		// A new login screen fills in the last user's name.
		LoginActivity again = phone();
		MyEditTextView name = (MyEditTextView) again.findViewById(R.id.name_edit);
		assertEquals("alice", name.getContent());

		name.setText("");
		savedName(again, "alice").findViewById(R.id.item_text).performClick();
		host.idle(100);
		assertEquals("alice", name.getContent());

		savedName(again, "alice").findViewById(R.id.delImage).performClick();
		host.idle(100);
		// Deleting removes the name from the history kept for id 1001 at 127.0.0.1.
		assertFalse(new MspiceDao().getHistoryUserNameList("1001", "127.0.0.1").contains("alice"));
	}

	@Test
	public void aLoginScreenOpenedOverAnotherGetsItsOwnResult() {
		// The first phone screen stays open underneath, and the second one must still get its own
		// login result.
		phone();
		assertEquals(GestureEditActivity.class, login(phone(), R.id.login_btn, "alice", "alice123").getClass());
	}

	@Test
	@Config(qualifiers = "large")
	public void aTabletGoesFromTheLauncherThroughThePadLogin() {
		// Launched on a large screen, the app opens the pad login, and its login button leads to
		// pad gesture setup.
		host.launch();
		Activity login = host.follow(5000);
		assertEquals(LoginPadActivity.class, login.getClass());
		assertEquals(GestureEditPadActivity.class, login(login, R.id.login, "alice", "alice123").getClass());
	}
}
