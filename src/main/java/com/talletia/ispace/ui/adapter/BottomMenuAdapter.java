/*
 * Shows each FileItem as a centered, text-only TextView built in code and runs the item's click()
 * when it is tapped.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.mspice.view.MyLinearLayoutAdapter;

public class BottomMenuAdapter extends MyLinearLayoutAdapter<FileItem>{


	public BottomMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position) {
		TextView txv = new TextView(getContext());
		txv.setGravity(Gravity.CENTER);
		txv.setText(getData().get(position).getName());
		txv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the list again at click time, so the tap acts on whatever item is at this
				// position by then.
				getData().get(position).click();
			}
		});
		return txv;
	}
}
