package com.talletia.mspice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import com.talletia.ispace.ui.adapter.BottomAdapter;
import com.talletia.ispace.ui.adapter.item.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cloud disk's bottom bar: one button per item, rebuilt when the items change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyLinearLayoutTest {

	private final List<String> clicked = new ArrayList<String>();

	private FileItem item(final String name) {
		return new FileItem(name) {
			@Override
			public void click() {
				clicked.add(name);
			}

			@Override
			public void longClick() {
			}
		};
	}

	@Test
	public void itemsBecomeButtonsThatClickTheirItem() {
		Application app = RuntimeEnvironment.getApplication();
		MyLinearLayout bar = new MyLinearLayout(app);
		BottomAdapter adapter = new BottomAdapter(app);
		bar.setAdapter(adapter);
		adapter.setData(Arrays.asList(item("copy"), item("cut"), item("delete")));
		assertEquals(3, bar.getChildCount());
		bar.getChildAt(2).performClick();
		assertEquals("[delete]", clicked.toString());

		adapter.setData(Arrays.asList(item("paste")));
		assertEquals(1, bar.getChildCount());
		assertEquals("paste", ((TextView) adapter.getChildView(0).findViewById(com.eldetix.mobile.R.id.item_bottom_tv)).getText().toString());
		assertNull(adapter.getChildView(1));
	}
}
