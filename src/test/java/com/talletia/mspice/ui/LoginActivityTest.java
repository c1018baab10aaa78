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

import com.eldetix.mobile.R;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.view.MyEditTextView;

import com.eldetix.mobile.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Logging in to the stand-in server from the phone and pad screens; the saved names. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AppHost host;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
		host = new AppHost();
		SpUtils.saveAddressIpBean("1001", "本机测试", "127.0.0.1", "", "443", "dp");
	}

	/** Logs in on a new screen: the screen it opens, or null when it stays with a message. */
	private Intent login(Class<? extends Activity> screen, int button, String name, String password) {
		Activity activity = host.start(new Intent(host.app, screen));
		((MyEditTextView) activity.findViewById(R.id.name_edit)).setText(name);
		((MyEditTextView) activity.findViewById(R.id.password_edit)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(button).performClick();
		Intent[] next = new Intent[1];
		host.until(10000, () -> (next[0] = host.nextStarted()) != null || ShadowToast.shownToastCount() > toasts);
		return next[0];
	}

	@Test
	public void loginOpensGestureSetupFirstTime() throws Exception {
		Intent next = login(LoginActivity.class, R.id.login_btn, "alice", "alice123");
		assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("alice", SpUtils.getLastUserName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		assertNull(login(LoginActivity.class, R.id.login_btn, "alice", "nope"));
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noDesktopAndEmptyPasswordAreRefused() throws Exception {
		assertNull(login(LoginActivity.class, R.id.login_btn, "bob", "bob123"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_not_desktop),
				ShadowToast.getTextOfLatestToast());
		assertNull(login(LoginActivity.class, R.id.login_btn, "alice", ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwordnotnull),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedNameIsOfferedAndCanBeDeleted() throws Exception {
		login(LoginActivity.class, R.id.login_btn, "alice", "alice123");
		LoginActivity again = host.start(new Intent(host.app, LoginActivity.class));
		assertEquals("alice", ((MyEditTextView) again.findViewById(R.id.name_edit)).getContent());

		again.findViewById(R.id.login_name_list_btn).performClick();
		host.idle(500);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView names = (ListView) popup.findViewById(R.id.list);
		int alice = -1;
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			alice = "alice".equals(names.getAdapter().getItem(i)) ? i : alice;
		}
		names.getAdapter().getView(alice, null, names).findViewById(R.id.delImage).performClick();
		host.idle(100);
		assertFalse(new MspiceDao().getHistoryUserNameList("1001", "127.0.0.1").contains("alice"));
	}

	@Test
	public void aLoginScreenOpenedOverAnotherGetsItsOwnResult() {
		host.start(new Intent(host.app, LoginActivity.class));
		Intent next = login(LoginActivity.class, R.id.login_btn, "alice", "alice123");
		assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void unionDomainAsksForTheServerThenGoesOn() {
		SpUtils.saveAddressIpBean("1002", "联合域测试", "127.0.0.3", "", "443", "dp");
		LoginActivity screen = host.start(new Intent(host.app, LoginActivity.class));
		((MyEditTextView) screen.findViewById(R.id.name_edit)).setText("alice");
		((MyEditTextView) screen.findViewById(R.id.password_edit)).setText("alice123");
		screen.findViewById(R.id.login_btn).performClick();
		PopupWindow[] picker = new PopupWindow[1];
		assertTrue(host.until(10000, () -> (picker[0] = shadowOf(host.app).getLatestPopupWindow()) != null
				&& picker[0].isShowing() && picker[0].getContentView().findViewById(R.id.union_domain_spinner) != null));
		Spinner cities = (Spinner) picker[0].getContentView().findViewById(R.id.union_domain_spinner);
		assertEquals(2, cities.getCount());
		cities.setSelection(1);
		picker[0].getContentView().findViewById(R.id.union_domain_confirm_button).performClick();
		Intent[] next = new Intent[1];
		host.until(10000, () -> (next[0] = host.nextStarted()) != null);
		assertEquals(GestureEditActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Nanjing", SpUtils.getCitynameSelectedStr());
	}

	@Test
	@Config(qualifiers = "large")
	public void padScreenLogsInToo() throws Exception {
		Intent next = login(LoginPadActivity.class, R.id.login, "alice", "alice123");
		assertTrue(next.getComponent().getClassName().endsWith("GestureEditPadActivity"));
	}
}
