package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.AddressIpsAction;

import com.eldetix.mobile.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Choosing, adding and confirming the server address. */
@RunWith(RobolectricTestRunner.class)
public class AddressIpSelectActivityTest {

	private AppHost host;

	@Before
	public void setUp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
		host = new AppHost();
	}

	private AddressIpSelectActivity open(Intent intent) {
		ActivityController<AddressIpSelectActivity> c = Robolectric.buildActivity(AddressIpSelectActivity.class, intent).setup();
		c.get().onWindowFocusChanged(true);
		return c.get();
	}

	@Test
	public void policyDialogShowsUntilAgreed() {
		open(null);
		Dialog policy = ShadowDialog.getLatestDialog();
		assertTrue(policy.isShowing());
		policy.findViewById(R.id.tv_agree).performClick();
		assertTrue(SpUtils.getPrivateAgreement());

		ShadowDialog.reset();
		open(null);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void listSearchFiltersAndATapFillsTheSelectScreen() throws Exception {
		AddressIpListActivity list = Robolectric.buildActivity(AddressIpListActivity.class).setup().get();
		((EditText) list.findViewById(R.id.address_ip_text)).setText("本机");
		ListView view = (ListView) list.findViewById(R.id.address_ip_list);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(2, view.getAdapter().getCount()); // the match and "new address"
		shadowOf(view).performItemClick(0);
		Intent select = shadowOf(list).getNextStartedActivity();
		assertEquals("127.0.0.1", select.getStringExtra("irai"));

		AddressIpSelectActivity screen = open(select);
		assertEquals("本机测试", ((TextView) screen.findViewById(R.id.address_ip_text)).getText().toString());
		screen.findViewById(R.id.address_ip_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("127.0.0.1", SpUtils.getLastIRAIIp());
		assertEquals("1001", SpUtils.getLastIdAddress());
	}

	@Test
	public void addRefusesAnEmptyNameThenSavesTheNewAddress() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddressIpSelectActivity.class)
				.putExtra("simplename", RuntimeEnvironment.getApplication().getString(R.string.newaddress_ip))
				.putExtra("id", "0");
		AddressIpSelectActivity screen = open(add);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.confirmtext).performClick();
		assertEquals(screen.getString(R.string.address_name_notnull),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) popup.findViewById(R.id.addaddressipnameedit)).setText("Office");
		((EditText) popup.findViewById(R.id.addaddressipiraiedit)).setText("127.0.0.1");
		popup.findViewById(R.id.confirmtext).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		screen.findViewById(R.id.address_ip_confirm).performClick();
		assertNotNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Office", SpUtils.getLastIdAddressName());
		assertTrue(Integer.parseInt(SpUtils.getLastIdAddress()) >= 69000001);
	}

	/** Long-presses the row that shows a name; the dialog it opens. */
	private static AlertDialog longPress(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AddressIpBean) list.getAdapter().getItem(i)).getDisPlayName())) {
				list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void ownAddressesCanBeEditedAndDeletedBuiltInOnesNot() {
		AddressIpBean own = new AddressIpBean();
		own.setId(String.valueOf(AddressIpsAction.getNewAddressId()));
		own.setEnglishName("Home");
		own.setIraiIp("127.0.0.1");
		AddressIpsAction.writeFile(host.app, own);
		AddressIpListActivity screen = host.start(new Intent(host.app, AddressIpListActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.address_ip_list);

		assertEquals(screen.getString(R.string.systemaddress_prompt),
				shadowOf(longPress(list, "本机测试")).getMessage().toString());

		longPress(list, "Home").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(0);
		AddressIpSelectActivity edit = host.start(host.nextStarted());
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		assertEquals("Home", ((EditText) popup.findViewById(R.id.addaddressipnameedit)).getText().toString());
		((EditText) popup.findViewById(R.id.addaddressipiraiedit)).setText("127.0.0.5");
		popup.findViewById(R.id.confirmtext).performClick();
		assertEquals("Home", ((TextView) edit.findViewById(R.id.address_ip_text)).getText().toString());
		AddressIpsAction.getAddressData(host.app, "Home", found -> assertEquals("127.0.0.5", found.get(0).getIraiIp()));

		longPress(list, "Home").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AddressIpBean bean = (AddressIpBean) list.getAdapter().getItem(i);
			assertFalse(bean.getDisPlayName(), own.getId().equals(bean.getId()));
		}
	}
}
