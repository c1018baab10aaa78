/*
 * Builds each bottom-bar button from a FileItem by inflating an icon-plus-label layout. The icon
 * is picked by matching the item's name against localized label strings, and clicking a button
 * runs that item's click(). renameAble and renameDis later swap the icon of whichever button sits
 * at index 3 between the rename and disabled-rename drawables, so the rename item must be added
 * fourth for the icons to match.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.mspice.view.MyLinearLayoutAdapter;

public class BottomAdapter extends MyLinearLayoutAdapter<FileItem>{

	public BottomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position) {
		View v =LayoutInflater.from(cx).inflate(R.layout.adapter_item_bottom, null);
		ImageView iv = (ImageView) v.findViewById(R.id.item_bottom_icon);
		TextView tv = (TextView) v.findViewById(R.id.item_bottom_tv);
		// The name both labels the button and selects its icon, so the label text must equal one
		// of the string resources to get a specific icon.
		String name = getItem(position).getName();
		tv.setText(name);
		iv.setBackground(cx.getResources().getDrawable(getDrawableId(name)));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getItem(position).click();
			}
		});
		return v;
	}

	private int getDrawableId(String s)
	{
		// Compares the label with each localized string in turn; a name that matches none of them
		// falls back to btn_bottom_cancle.
		int btnId;
		if(s.equals(cx.getResources().getString(R.string.bottom_copy)))
		{
			btnId = R.drawable.btn_bottom_copy;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_cut)))
		{
			btnId = R.drawable.btn_bottom_cut;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_download)))
		{
			btnId = R.drawable.btn_bottom_download;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_delete)))
		{
			btnId = R.drawable.btn_bottom_delete;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_rename)))
		{
			btnId = R.drawable.btn_bottom_rename;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_past)))
		{
			btnId = R.drawable.btn_bottom_paste;
		}
		else if(s.equals(cx.getResources().getString(R.string.bottom_create)))
		{
			btnId = R.drawable.btn_bottom_create;
		}
		else
		{
			btnId = R.drawable.btn_bottom_cancle;
		}
		return btnId;
	}

	public void renameAble()
	{
		// With fewer than four items there may be no child at index 3, and then nothing changes;
		// child 0 of that view is expected to be the icon ImageView.
		ViewGroup	parentView = (ViewGroup)getChildView(3);
		if(parentView!=null)
		{
			ImageView iv = (ImageView) parentView.getChildAt(0);
			iv.setBackground(cx.getResources().getDrawable(R.drawable.btn_bottom_rename));
		}	
	}
	
	public void renameDis()
	{
		ViewGroup	parentView = (ViewGroup)getChildView(3);
		if(parentView!=null)
		{
			ImageView iv = (ImageView) parentView.getChildAt(0);
			iv.setBackground(cx.getResources().getDrawable(R.drawable.icon_rename_dis));
		}	
	}
}
