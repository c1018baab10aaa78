/*
 * Lists type strings, each shown with a title and an icon that SpaceFileUtils derives from the
 * string. Views are recycled through the convertView tag, which holds a ViewHodler. setData
 * replaces the whole array and refreshes the list.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.mspice.util.AndrManagerFactory;

public class FtpTypeFragmentAdapter extends BaseAdapter{

	private String data[];
	private Context cx;
	public FtpTypeFragmentAdapter(Context cx)
	{
		this.cx = cx;
	}

	@Override
	public int getCount() {
		// Null data counts as empty, so the list shows nothing until setData is called.
		return (data == null)?0:data.length;
	}

	@Override
	public String getItem(int position) {
		return data==null?null:data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHodler hodler ;		
		// A new row is inflated only when no recycled view is offered; otherwise the cached holder
		// skips the findViewById lookups.
		if (null == v) {
			v = new AndrManagerFactory().getLayoutInflater().inflate(R.layout.adapter_ftp_type_fragemt_layout, null);
			hodler = new ViewHodler();
			hodler.tx = (TextView) v.findViewById(R.id.adapter_content_tv);
			hodler.iv = (ImageView)v.findViewById(R.id.type_icon);
			v.setTag(hodler);		
		} else {
			hodler = (ViewHodler) v.getTag();
		}	
		// Indexes the array directly; the list only asks for positions below getCount, which is
		// zero while data is null.
		String type = data[position];
		hodler.tx.setText(SpaceFileUtils.getTitle(cx, type));
		hodler.iv.setBackgroundResource(SpaceFileUtils.getBackGroud(cx, type));
		return v;
	}

	
	public void setData(String[] data) {
		this.data = data;
		notifyDataSetChanged();
	}	
	
	
	class ViewHodler 
	{
		ImageView iv;
		TextView tx;
	}
}
