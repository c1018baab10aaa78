/*
 * Supplies fragments to a pager from an internal list that only grows: addFragment and setData
 * append, then notify the pager so getCount and getItem reflect the new size.
 */
package com.talletia.mspice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mListFragments = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// 新增item
	public void addFragment(Fragment fragment) {
		mListFragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mListFragments.get(position);
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice adds each fragment twice; a
	 * null list throws.
	 */
	public void setData(List<Fragment> list) {
		for(Fragment fragment : list) {
			mListFragments.add(fragment);
		}
		notifyDataSetChanged();
	}
}
