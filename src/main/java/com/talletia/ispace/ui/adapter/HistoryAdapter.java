/*
 * Lists history strings, each row with a text and a delete icon. Taps go to an optional
 * IHistroryListener: the icon calls delete and the text calls click, each with that row's string.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.BaseAppAdapter;

public class HistoryAdapter extends BaseAppAdapter<String, HistoryAdapter.MyHistoryViewHolder>{

	/**
	 * Null when built with the one-argument constructor; taps are then ignored.
	 */
	private IHistroryListener listener;
	
	public interface IHistroryListener
	{
		public void delete(String info);
		public void click(String info);
	}
	
	class MyHistoryViewHolder
	{
		TextView tv;
		ImageView iv;
	}
	
	public HistoryAdapter(Context context) {
		super(context);
	}
	
	public HistoryAdapter(Context cx,IHistroryListener listener)
	{
		super(cx);
		this.listener = listener;
	}

	@Override
	public void bindViewHodler(View v, MyHistoryViewHolder hodler) {
		hodler.tv = (TextView)v.findViewById(R.id.adapter_history_tv);
		hodler.iv = (ImageView)v.findViewById(R.id.adapter_history_dele);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_history, null);
	}

	@Override
	public MyHistoryViewHolder getViewHodler() {
		return new MyHistoryViewHolder();
	}

	@Override
	public void initView(int position, MyHistoryViewHolder holder) {
		// Final so both click handlers keep the string bound now rather than looking up a position
		// later.
		final String item = getItem(position);
		holder.tv.setText(item);
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null)
				{
					listener.delete(item);
				}
			}
		});
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
				{
					listener.click(item);
				}	
			}
		});
	}
}
