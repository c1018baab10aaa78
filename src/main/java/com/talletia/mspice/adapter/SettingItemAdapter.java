/*
 * Feeds setting items to a list widget; getView asks each item for a new view, then calls selectOn
 * on the row at the stored click position and noraml on every other row.
 */
package com.talletia.mspice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SettingItemAdapter extends BaseAdapter {
	private List<BaseSettingItem> listData;

	/**
	 * -1 matches no row, so all rows start normal.
	 */
	private int clickPosition = -1;

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws if setData was never called.
		View view = listData.get(position).getView();
		if (position == clickPosition)
			listData.get(position).selectOn();
		else
			listData.get(position).noraml();

		return view;
	}

	public void setClick(int position) {
		clickPosition = position;
		notifyDataSetChanged();
	}

	public void setData(List<BaseSettingItem> data) {
		listData = data;
		notifyDataSetChanged();
	}

}
