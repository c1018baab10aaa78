/*
 * Packs its items two per row, so row p shows items 2p and 2p+1. When the item count is odd, the
 * last row shows only the left cell and hides the right one. Each cell loads its app logo through
 * the image loader and shows the display name, and tapping a cell calls click() on that item. Row
 * creation and recycling come from BaseAppAdapter, which hands this class a holder to fill in
 * initView.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.mspice.adapter.item.BaseAdapterItem;

public class ApplicationAdapter extends BaseAppAdapter<BaseAdapterItem,ApplicationAdapter.ApplicationViewHodler>{

	
    private BaseFragment baseFragment;

	private DisplayImageOptions ivewAvatardefaultDisplayImageOptions;

	/**
	 * Private, so instances come only through the two-argument constructor that also sets the
	 * fragment and the shared image options.
	 */
	private ApplicationAdapter(Context cx) {
		super(cx);
	}
	public ApplicationAdapter(Context cx,BaseFragment fragment){
		this(cx);
		this.baseFragment = fragment;
		// Logos are cached in memory and on disc, and the black drawable stands in for a missing
		// or failing image.
		ivewAvatardefaultDisplayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnFail(R.drawable.black)
		.showImageForEmptyUri(R.drawable.black)
		.build();
	}
	
	@Override
	public void bindViewHodler(View view, ApplicationViewHodler hodler) {
		hodler.iv_01 = (ImageView) view.findViewById(R.id.appliaciton_icon_1);
		hodler.tv_01 = (TextView) view.findViewById(R.id.appliaction_name_1);
		hodler.iv_02 = (ImageView) view.findViewById(R.id.appliaciton_icon_2);
		hodler.tv_02 = (TextView) view.findViewById(R.id.appliaction_name_2);
		hodler.layout_01 = (RelativeLayout) view.findViewById(R.id.app_01);
		hodler.layout_02 = (RelativeLayout) view.findViewById(R.id.app_02);
		hodler.line = (ImageView) view.findViewById(R.id.line);
	}

	/**
	 * Rounds the number of pairs up: 5 items make 3 rows and 4 items make 2.
	 */
	@Override
	public int getCount() {
		//存在两列，画面显示效果，从0开始
		return listData == null ?0:(listData.size()+1) / 2;
	}

	/**
	 * Always null; the items of a row are fetched as a pair through getItemA.
	 */
	@Override
	public BaseAdapterItem getItem(int position) {
		return null;
	}

	/**
	 * 防止角标越界
	 * @param position
	 * @return
	 */
	public BaseAdapterItem[] getItemA(int position){
		//存在两列，画面显示效果，从0开始
		if(listData == null){
			return null;
		}
		
		// For 5 items and row 2, (2+1)*2 = 6 exceeds 5, so only index 4 exists and the second slot
		// is null.
		if((position+1) * 2 > listData.size()){
			return new BaseAdapterItem[]{listData.get(position * 2),null};
		}
		
		return new BaseAdapterItem[]{listData.get(position * 2),listData.get(position*2+1)};
	
		
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_appliaction_item, null);
	}

	@Override
	public ApplicationViewHodler getViewHodler() {
		return new ApplicationViewHodler();
	}

	@Override
	public void initView(int position, ApplicationViewHodler hodler) {
		// True only for the last row when the item count is odd: with 5 items getCount is 3, and
		// 3*2 = 6 > 5; with 4 items, 2*2 = 4 is not greater, so both cells show.
		if(position == getCount() - 1 && getCount() * 2 > listData.size()){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnFail(R.drawable.black)
			.showImageForEmptyUri(R.drawable.black)
			.build();
			// The right cell is made invisible rather than gone, so the left cell keeps its half
			// of the row. Its click listener is cleared because a recycled row may still carry one
			// from an earlier full row.
			hodler.layout_02.setVisibility(View.INVISIBLE);
			BaseAdapterItem[] items = getItemA(position);
			if(items != null){
				BaseAdapterItem item1 = items[0];
				if(item1.getApkBean() != null){
					ImageLoader.getInstance().displayImage(item1.getApkBean().getLogoUrl(), hodler.iv_01,options);
					hodler.tv_01.setText(item1.getApkBean().getDisplayName());
				}
				hodler.layout_02.setOnClickListener(null);
				hodler.layout_01.setOnClickListener(new MyOnclick(item1));

			}
			
		}else{
			// A recycled row may have had its right cell hidden while it served as the odd last
			// row, so the cell is made visible again here.
			hodler.layout_02.setVisibility(View.VISIBLE);
			BaseAdapterItem[] items = getItemA(position);
			if(items != null){
				BaseAdapterItem item1 = items[0];
				BaseAdapterItem item2 = items[1];
				if(item1.getApkBean() != null){
					ImageLoader.getInstance().displayImage(item1.getApkBean().getLogoUrl(), hodler.iv_01,ivewAvatardefaultDisplayImageOptions);
					hodler.tv_01.setText(item1.getApkBean().getDisplayName());
				}
				if(item2.getApkBean() != null){
					ImageLoader.getInstance().displayImage(item2.getApkBean().getLogoUrl(), hodler.iv_02,ivewAvatardefaultDisplayImageOptions);
					hodler.tv_02.setText(item2.getApkBean().getDisplayName());
				}
				hodler.layout_01.setOnClickListener(new MyOnclick(item1));
				hodler.layout_02.setOnClickListener(new MyOnclick(item2));
			}
		}
	}
	
	public class ApplicationViewHodler extends MyViewHolder {

		ImageView iv_01,iv_02,line;
		TextView tv_01,tv_02;
		RelativeLayout layout_01,layout_02;
	}
	
	/**
	 * Click handler tied to one item; it hands the tap to that item's own click().
	 */
	public class MyOnclick implements View.OnClickListener{
		private BaseAdapterItem bean;
		public MyOnclick(BaseAdapterItem bean){
			this.bean = bean;
		}
		@Override
		public void onClick(View v) {
			bean.click();
		}
		
	}

}
