/*
 * Lists desktops from CsGetDesktopListBean by their getVdName text and asks ISpaceUiHandler to
 * switch desktop when a row's text is tapped.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.adapter.BaseAppAdapter;
import com.talletia.mspice.adapter.MyViewHolder;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;

public class MachineListAdapter extends BaseAppAdapter<CsGetDesktopListBean.Desktop, MachineListAdapter.MachineListViewHolder>{

	/**
	 * Set only by the two-argument constructor, and it is used without a null check when a row is
	 * tapped.
	 */
	private ISpaceUiHandler handler;
	public MachineListAdapter(Context context) {
		super(context);
	}
	
	public MachineListAdapter(Context cx,ISpaceUiHandler handler) {
		super(cx);
		this.handler = handler;
	}

	public class MachineListViewHolder extends MyViewHolder{
		TextView tx;
	}

	@Override
	public void bindViewHodler(View v, MachineListViewHolder hodler) {
		hodler.tx = (TextView)v.findViewById(R.id.machine_item_tv);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_machine_list, null);
	}

	@Override
	public MachineListViewHolder getViewHodler() {
		return new MachineListViewHolder();
	}
	
	@Override
	public void initView(final int position, MachineListViewHolder holder) {
		// listData is the list held by the base adapter, read by position.
		holder.tx.setText(listData.get(position).getVdName());
		holder.tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the row index rather than the Desktop, so the handler must index its
				// desktops in the same order as this list.
				handler.changeDesk(position);
			}
		});
	}
}
