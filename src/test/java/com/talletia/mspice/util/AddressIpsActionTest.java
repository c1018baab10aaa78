package com.talletia.mspice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.json.AddressIpBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The built-in addresses (asset ipconfig/gxdxapp.xml) plus the user's own, kept in a file. */
@RunWith(RobolectricTestRunner.class)
public class AddressIpsActionTest {

	@Before
	public void currentApp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private List<AddressIpBean> list(String filter) {
		final List<AddressIpBean> out = new ArrayList<>();
		AddressIpsAction.getAddressData(context, filter, out::addAll);
		return out;
	}

	private static List<String> names(List<AddressIpBean> beans) {
		List<String> names = new ArrayList<>();
		for (AddressIpBean bean : beans) {
			names.add(bean.getDisPlayName());
		}
		return names;
	}

	@Test
	public void listHoldsBuiltInAndOwnAddressesThenTheNewAddressEntry() {
		AddressIpBean office = new AddressIpBean();
		office.setId(String.valueOf(AddressIpsAction.getNewAddressId()));
		office.setEnglishName("Office");
		office.setIraiIp("127.0.0.1");
		AddressIpsAction.writeFile(context, office);

		List<String> all = names(list(null));
		assertTrue(all.contains("本机测试"));
		assertTrue(all.contains("Office"));
		assertEquals(context.getString(R.string.newaddress_ip), all.get(all.size() - 1));
		// the "new address" entry parses as a number below the user ids
		assertTrue(Integer.parseInt(list(null).get(all.size() - 1).getId()) < AddressIpBean.ADDADDRESSIPBEANID);

		List<String> found = names(list("offi"));
		assertEquals(2, found.size());
		assertEquals("Office", found.get(0));

		// the file is what the next process reads back
		assertTrue(new java.io.File(context.getFilesDir(), "addaddressip.xml").length() > 0);
		AddressIpsAction.deleteAddAddressById(office.getId());
		AddressIpsAction.writeFile(context);
		assertFalse(names(list(null)).contains("Office"));
	}

	@Test
	public void newIdsFollowTheLargestUserId() {
		int first = AddressIpsAction.getNewAddressId();
		assertTrue(first >= AddressIpBean.ADDADDRESSIPBEANID);
		AddressIpBean bean = new AddressIpBean();
		bean.setId(String.valueOf(first));
		bean.setName("测试");
		bean.setIraiIp("127.0.0.1");
		AddressIpsAction.writeFile(context, bean);
		assertEquals(first + 1, AddressIpsAction.getNewAddressId());
		AddressIpsAction.deleteAddAddressById(bean.getId());
	}

	@Test
	public void namesAreLettersOrHanAtMostTwentyWide() {
		assertTrue(AddressIpsAction.isAddressNameRepeat("local"));
		assertFalse(AddressIpsAction.isAddressNameRepeat("Elsewhere"));
		assertTrue(AddressIpsAction.isEnglish("Office"));
		assertFalse(AddressIpsAction.isEnglish("Office1"));
		assertTrue(AddressIpsAction.isChinese('云'));
		assertFalse(AddressIpsAction.isChinese('a'));
		assertFalse(AddressIpsAction.nametoolong("一二三四五六七八九十"));
		assertTrue(AddressIpsAction.nametoolong("一二三四五六七八九十a"));
	}
}
