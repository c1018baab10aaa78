package com.talletia.mspice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;

import java.util.ArrayList;

/**
 * Rows of the saved user-name list. Tapping a name sends message 0 with the name to the handler;
 * tapping its delete icon sends message 1 with the name.
 */
public class ListOptionsAdapter extends BaseAdapter {

	private static final int MSG_SELECT = 0;
	private static final int MSG_DELETE = 1;

	private Context context;
	private Handler handler;
	private ArrayList<String> list = new ArrayList<String>();

	public ListOptionsAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setList(ArrayList<String> list) {
		this.list = list != null ? list : new ArrayList<String>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
		}
		final String name = list.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.item_text);
		ImageView delImage = (ImageView) convertView.findViewById(R.id.delImage);
		textView.setText(name);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_SELECT, name).sendToTarget();
			}
		});
		delImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_DELETE, name).sendToTarget();
			}
		});
		return convertView;
	}
}
