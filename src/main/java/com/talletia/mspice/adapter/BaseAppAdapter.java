/*
 * Generic holder-pattern adapter over an ArrayList. Subclasses supply a holder type K, the row
 * view, the lookup of child views, and initView, which fills a holder for one position. getView
 * builds and tags a holder only for new rows and takes the tagged holder from recycled ones.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseAppAdapter <T,K>extends BaseAdapter{
	  protected Context cx;
	  protected ArrayList<T> listData;
	 
	 
	
	public BaseAppAdapter(Context cx){
		this.cx = cx;
	}
	
	public abstract K getViewHodler();
	
	public abstract void initView(int position,K hodler);
	
	public abstract void bindViewHodler(View view,K hodler);
	
	public abstract View getView(Context cx);
	
	public void setData(ArrayList<T> listData){
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		K hodler;
		if(convertView == null){
			hodler = getViewHodler();
			convertView = getView(cx);
			bindViewHodler(convertView,hodler);
			convertView.setTag(hodler);
		}else{
			// The cast holds because every row this adapter creates is tagged with its holder in
			// the branch above.
			hodler = (K) convertView.getTag();
		}
		initView(position, hodler);
		return convertView;
	}
	@Override
	public int getCount() {
		return listData == null?0:listData.size();
	}
	
	@Override
	public T getItem(int position) {
		return listData == null ? null:listData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
