package com.talletia.mspice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The main screens' pager adapter: MyFragmentPagerAdapter holding the given pages in order.
 */
public class FragmentAdapter extends MyFragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		setData(fragments);
	}
}
