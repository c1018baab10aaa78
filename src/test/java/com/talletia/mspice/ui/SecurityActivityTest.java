package com.talletia.mspice.ui;

import static com.talletia.mspice.HomeHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.HomeHost;
import com.talletia.mspice.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Security settings: the address row, the union-domain servers, the gesture switch, changing the gesture. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = HomeHost.start();
		prefs().edit().putBoolean("appIsOpenGesture", true).commit();
	}

	private SecurityActivity open() {
		return host.start(new Intent(host.app, SecurityActivity.class));
	}

	private static View row(SecurityActivity screen, int position) {
		ListView list = screen.findViewById(R.id.context_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(SecurityActivity screen) {
		return ((ListView) screen.findViewById(R.id.context_list)).getAdapter().getCount();
	}

	@Test
	public void theSwitchTurnsTheLockOffAndOnWithItsChangeRow() throws Exception {
		SecurityActivity screen = open();
		// address title and row, gesture title, switch, change
		assertEquals(5, rows(screen));
		View switchRow = row(screen, 3);
		switchRow.findViewById(R.id.gesture_switch_btn).performClick();
		assertFalse(prefs().getBoolean("appIsOpenGesture", true));
		assertEquals(4, rows(screen));
		switchRow.findViewById(R.id.gesture_switch_btn).performClick();
		assertTrue(prefs().getBoolean("appIsOpenGesture", false));
		assertEquals(5, rows(screen));

		row(screen, 1).performClick();
		assertNotNull(host.next(AddressIpListActivity.class));
	}

	@Test
	public void changingTheGestureAsksForTheAccountsPassword() throws Exception {
		HomeHost.login(host);
		SecurityActivity screen = open();
		row(screen, 4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pwd_et)).setText("wrong");
		dialog.findViewById(R.id.ok_bt).performClick();
		assertEquals(screen.getString(R.string.gesture_error_update_pw_incorrect), ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.pwd_et)).setText(HomeHost.PASSWORD);
		dialog.findViewById(R.id.ok_bt).performClick();
		assertTrue(host.next(GestureEditActivity.class).getBooleanExtra("isResetGestureCode", false));
	}

	@Test
	public void theUnionDomainRowListsTheSavedServersAndKeepsTheChoice() throws Exception {
		// as a login at a union-domain server leaves them
		SpUtils.saveDomainServerStr("[{\"cityName\":\"Shenzhen\",\"id\":1,\"innerIp\":\"127.0.0.1\",\"ip\":\"127.0.0.3\"},"
				+ "{\"cityName\":\"Nanjing\",\"id\":2,\"innerIp\":\"127.0.0.4\",\"ip\":\"127.0.0.3\"}]");
		SpUtils.saveDomainSelectedStr("Nanjing", "127.0.0.4");
		SecurityActivity screen = open();
		assertEquals(7, rows(screen));
		Spinner servers = row(screen, 3).findViewById(R.id.union_domain_spinner);
		assertEquals(2, servers.getCount());
		assertEquals(1, servers.getSelectedItemPosition());
		servers.getOnItemSelectedListener().onItemSelected(servers, null, 0, 0);
		assertEquals("Shenzhen", prefs().getString("cityname_selected", ""));
		assertEquals("127.0.0.1", prefs().getString("innerip_selected", ""));
	}
}
