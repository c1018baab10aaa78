/*
 * Binds each saved user name to an option_item row and reports taps to the handler as messages;
 * setList replaces the rows through the base adapter's updateItems.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eldetix.mobile.R;

import java.util.ArrayList;

/**
 * Rows of the saved user-name list. Tapping a name sends message 0 with the name to the handler;
 * tapping its delete icon sends message 1 with the name.
 */
public class ListOptionsAdapter extends AMyItemsAdapter<String> {

	private static final int MSG_SELECT = 0;
	private static final int MSG_DELETE = 1;

	private Handler handler;

	public ListOptionsAdapter(Context context, Handler handler) {
		super(R.layout.option_item, new ArrayList<String>());
		this.handler = handler;
	}

	public void setList(ArrayList<String> list) {
		updateItems(list);
	}

	@Override
	public void initItemView(View view) {
		// Both hooks only record the view as the current item view; all per-row work happens in
		// bindItemView.
		currItemView = view;
	}

	@Override
	public void setItemView(View view) {
		currItemView = view;
	}

	@Override
	public void bindItemView(int position, View view) {
		// The listeners are set again on every bind, so a recycled row always reports the name it
		// currently shows.
		final String name = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(name);
		view.findViewById(R.id.item_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_SELECT, name).sendToTarget();
			}
		});
		view.findViewById(R.id.delImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_DELETE, name).sendToTarget();
			}
		});
	}
}
