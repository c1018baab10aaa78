/*
 * Shows a list of address entries as single text rows and colours each row by its entry. The entry
 * named by AddressIpListActivity.NEWADDRESSIP, entries whose numeric id reaches a threshold, and
 * all remaining entries each get their own colour. setData swaps the list and refreshes; until it
 * is called the list shows nothing. Rows use the holder pattern, keeping their TextView in the
 * view's tag.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.ui.AddressIpListActivity;

import java.util.List;

public class AddressIpListOptionsAdapter extends BaseAdapter {

	private static final String TAG = AddressIpListOptionsAdapter.class.getSimpleName();
	private List<AddressIpBean> addressIPList;
	private Context context;

	public AddressIpListOptionsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return addressIPList == null ? 0 : addressIPList.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects setData to have supplied a list; the position is passed straight to List.get.
		return addressIPList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.address_ip_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.address_ip_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//再添加一个地址的选项
		if (addressIPList.get(position).getDisPlayName().equals(AddressIpListActivity.NEWADDRESSIP)) {
			holder.textView.setTextColor(context.getResources().getColor(R.color.add_address_text1));
		}else if(Integer.parseInt(addressIPList.get(position).getId()) >= 69000001){
			holder.textView.setTextColor(context.getResources().getColor(R.color.addaddress_bg));
		}else {
			holder.textView.setTextColor(context.getResources().getColor(R.color.add_address_text2));
		}
		holder.textView.setText(addressIPList.get(position).getDisPlayName());
		return convertView;
	}

	public void setData(List<AddressIpBean> addressIPList) {
		this.addressIPList = addressIPList;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView textView;
	}

}
