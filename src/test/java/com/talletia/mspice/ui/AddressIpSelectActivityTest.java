/*
 * Tests the server address picker: the privacy dialog shown until it is agreed to, the searchable
 * address list, the add popup with its name checks, and editing and deleting the addresses a user
 * added. The helpers openList, tap and longPress find rows by their shown name, so the tests don't
 * depend on row positions. host.follow returns the screen a click opened. Added addresses are kept
 * in addaddressip.xml in the app's files directory, which one test reads back with
 * AddressIPsXMLPareser.
 */
package com.talletia.mspice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.AddressIpsAction;
import com.talletia.mspice.util.xmlparser.AddressIPsXMLPareser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Choosing, searching, adding, editing and confirming the server address. */
@RunWith(RobolectricTestRunner.class)
public class AddressIpSelectActivityTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	/** The address screen (policy agreed) and the list its address field opens. */
	private ListView openList() {
		// Saving the agreement first keeps the policy dialog, checked in
		// policyDialogShowsUntilAgreed, from opening over the screen.
		SpUtils.savePrivateAgreement(true);
		host.start(new Intent(host.app, AddressIpSelectActivity.class)).findViewById(R.id.address_ip_text).performClick();
		return (ListView) host.follow().findViewById(R.id.address_ip_list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is an AddressIpBean, and its display name is the text the helpers match
			// against.
			names.add(((AddressIpBean) list.getAdapter().getItem(i)).getDisPlayName());
		}
		return names;
	}

	/** Taps the row that shows a name: the screen it opens. */
	private Activity tap(ListView list, String name) {
		// The position is looked up by name on each call, because searching and deleting change
		// which rows the list holds.
		shadowOf(list).performItemClick(names(list).indexOf(name));
		return host.follow();
	}

	/** Long-presses the row that shows a name: the dialog it opens. */
	private static AlertDialog longPress(ListView list, String name) {
		int i = names(list).indexOf(name);
		// The listener is called directly, with a null row view and the index passed as both
		// position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void policyDialogShowsUntilAgreed() {
		host.start(new Intent(host.app, AddressIpSelectActivity.class));
		Dialog policy = ShadowDialog.getLatestDialog();
		assertTrue(policy.isShowing());
		policy.findViewById(R.id.tv_agree).performClick();
		assertFalse(policy.isShowing());
		assertTrue(SpUtils.getPrivateAgreement());

		// Resetting clears the latest dialog, so the null that follows shows that the second start
		// opened no dialog at all.
		ShadowDialog.reset();
		host.start(new Intent(host.app, AddressIpSelectActivity.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void searchThenATapFillsTheScreenAndConfirmOpensLogin() {
		ListView list = openList();
		((EditText) host.top().findViewById(R.id.address_ip_text)).setText("本机");
		// Typing filters the list, and idle(0) runs the posted work before the names are read.
		host.idle(0);
		// The filter keeps the matching address and the new-address row, which stays last.
		assertEquals(Arrays.asList("本机测试", host.app.getString(R.string.newaddress_ip)), names(list));

		Activity select = tap(list, "本机测试");
		assertEquals("本机测试", text(select, R.id.address_ip_text));
		select.findViewById(R.id.address_ip_confirm).performClick();
		assertEquals(LoginActivity.class, host.follow().getClass());
		// Confirming saves the chosen address's IP and its id 1001, as read back from SpUtils.
		assertEquals("127.0.0.1", SpUtils.getLastIRAIIp());
		assertEquals("1001", SpUtils.getLastIdAddress());
	}

	/** Confirms the add popup with a name: the message of the refusal dialog. */
	private static String refusal(View popup, String name) {
		((EditText) popup.findViewById(R.id.addaddressipnameedit)).setText(name);
		popup.findViewById(R.id.confirmtext).performClick();
		// Each refusal shows as the newest alert dialog while the popup stays open, so refusal can
		// be called again with another name.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void addRefusesBadNamesThenSavesTheNewAddress() {
		Activity add = tap(openList(), host.app.getString(R.string.newaddress_ip));
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		assertEquals(add.getString(R.string.address_name_notnull), refusal(popup, ""));
		assertEquals(add.getString(R.string.address_name_repeat), refusal(popup, "本机测试"));
		// An eleven-character name is refused as too long.
		assertEquals(add.getString(R.string.address_name_toolong), refusal(popup, "一二三四五六七八九十一"));
		EditText name = (EditText) popup.findViewById(R.id.addaddressipnameedit);
		// The field's input filter drops the digit, so "Office1" becomes "Office".
		name.setText("Office1"); // the field takes letters and CJK only
		assertEquals("Office", name.getText().toString());

		((EditText) popup.findViewById(R.id.addaddressipiraiedit)).setText("127.0.0.1");
		popup.findViewById(R.id.confirmtext).performClick();
		assertFalse(shadowOf(host.app).getLatestPopupWindow().isShowing());
		add.findViewById(R.id.address_ip_confirm).performClick();
		assertEquals(LoginActivity.class, host.follow().getClass());
		assertEquals("Office", SpUtils.getLastIdAddressName());
		// No VPN address was entered, so the saved VPN IP is empty.
		assertEquals("", SpUtils.getLastVPNIp());
		// Added addresses get ids of ADDADDRESSIPBEANID or more, which keeps them apart from
		// built-in ids such as 1001.
		assertTrue(Integer.parseInt(SpUtils.getLastIdAddress()) >= AddressIpBean.ADDADDRESSIPBEANID);
		// kept in the file that the next start reads back
		List<?> saved = (List<?>) new AddressIPsXMLPareser(host.app,
				new File(host.app.getFilesDir(), "addaddressip.xml").getPath()).parser();
		assertEquals("Office", ((AddressIpBean) saved.get(0)).getEnglishName());
	}

	@Test
	public void ownAddressesCanBeEditedAndDeletedBuiltInOnesNot() {
		AddressIpBean own = new AddressIpBean();
		own.setId(String.valueOf(AddressIpsAction.getNewAddressId()));
		own.setEnglishName("Home");
		own.setIraiIp("127.0.0.1");
		// The address is written before the screen opens, so the list shows it next to the
		// built-in ones.
		AddressIpsAction.writeFile(host.app, own);
		ListView list = openList();

		// A long press on a built-in address only shows a prompt and offers no edit or delete.
		assertEquals(host.app.getString(R.string.systemaddress_prompt),
				shadowOf(longPress(list, "本机测试")).getMessage().toString());

		// The positive button edits the address: it opens the add screen with the popup filled in
		// from the address.
		longPress(list, "Home").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(0);
		Activity edit = host.follow();
		View popup = shadowOf(host.app).getLatestPopupWindow().getContentView();
		assertEquals("Home", ((EditText) popup.findViewById(R.id.addaddressipnameedit)).getText().toString());
		((EditText) popup.findViewById(R.id.addaddressipiraiedit)).setText("127.0.0.5");
		popup.findViewById(R.id.confirmtext).performClick();
		assertEquals("Home", text(edit, R.id.address_ip_text));
		// The edit is checked in the stored data as well as on screen; the callback gets the
		// addresses stored under that name.
		AddressIpsAction.getAddressData(host.app, "Home", found -> assertEquals("127.0.0.5", found.get(0).getIraiIp()));

		// The negative button deletes the address, and the row is gone once the posted work has
		// run.
		longPress(list, "Home").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle(0);
		assertFalse(names(list).contains("Home"));
	}
}
