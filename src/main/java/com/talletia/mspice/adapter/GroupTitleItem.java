/*
 * Renders a group heading row for a settings list: each getView call inflates a fresh view from
 * the inherited itemid layout and shows the content text in content_tv.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldetix.mobile.R;

public class GroupTitleItem extends BaseSettingItem {
	
	public GroupTitleItem(Context context,int name) {
		super(context,name,0,null,R.layout.group_item_title);
	}
	
	private View view;
	
	@Override
	public View getView() {
		view = LayoutInflater.from(cx).inflate(itemid, null);
        tv = (TextView) view.findViewById(R.id.content_tv);
		tv.setText(content);
		
		return view;
	}
}
