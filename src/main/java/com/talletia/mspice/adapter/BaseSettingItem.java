/*
 * Settings-row model that builds and wires its own view from its label text, icon drawable, click
 * listener and layout id. Both the row and its optional more button pass taps to the same
 * listener. If the layout has a selector layout, it is kept so noraml and selectOn can switch the
 * row's look.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.view.selectorview.SelectorLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseSettingItem {

	public Context cx;
	
	public int drawableId;
	
	public String content;
	
	public View.OnClickListener listener;

	public View moreBtn;
	public TextView tv;
	public int stringId;

	private SelectorLinearLayout contentLayout;
	
	public int itemid;
	/**
	 * The int id is a string resource whose text becomes the label; when no layout is given, the
	 * item_setting layout is used.
	 */
	public BaseSettingItem(Context cx,int id, int drawableId,
			View.OnClickListener listener){
		this(cx, id, drawableId, listener,R.layout.item_setting);
	}
	
	public BaseSettingItem(Context cx,int id, int drawableId,
			View.OnClickListener listener,int itemid){
		this(cx,cx.getResources().getText(id).toString(),drawableId,listener,itemid);
	}
	
	public BaseSettingItem(Context cx,String content, int drawableId,
			View.OnClickListener listener,int itemid){
		super();
		this.cx = cx;
		this.drawableId = drawableId;
		this.content = content;
		this.listener = listener;
		this.itemid = itemid;
	}
	/**
	 * Each call inflates a new row and points tv, moreBtn and contentLayout at it, so these fields
	 * follow the most recently built view.
	 */
	public View getView(){
		LayoutInflater inflater = LayoutInflater.from(cx);
		View root = inflater.inflate(itemid, null);
		ImageView iconIv = (ImageView) root.findViewById(R.id.icon_iv);
		tv = (TextView) root.findViewById(R.id.content_tv);
		LinearLayout view = (LinearLayout) root.findViewById(R.id.item_ll);
		// Kept only when item_ll is a SelectorLinearLayout; otherwise noraml and selectOn do
		// nothing, as they also do before getView has run.
		if(view != null && view instanceof SelectorLinearLayout){
			contentLayout = (SelectorLinearLayout) view;
		}
		// The more button is optional in the layout; when it is there, its taps go to the same
		// listener as the row's.
		if(root.findViewById(R.id.more_btn)!= null){
			moreBtn = root.findViewById(R.id.more_btn);
			moreBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClick(v);
					}
					
				}
			});
		}
		iconIv.setBackgroundDrawable(cx.getResources().getDrawable(drawableId));
		tv.setText(content);
		// Inside an ABinderActivity, the icon is passed to dynamicAddView together with a
		// background attribute holding drawableId.
		if(cx instanceof ABinderActivity){
			List<DynamicAttr> list = new ArrayList<DynamicAttr>();
			DynamicAttr attr = new DynamicAttr("background", drawableId);
			list.add(attr);
			((ABinderActivity)cx).dynamicAddView(iconIv, list);
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
			}
		});
		
		return root;
	}
	
	public void noraml(){
		if(contentLayout != null){
			contentLayout.toNoraml();
		}
	}
	
	public void selectOn(){
		if(contentLayout != null){
			contentLayout.toOn();
		}
	}
	
}
