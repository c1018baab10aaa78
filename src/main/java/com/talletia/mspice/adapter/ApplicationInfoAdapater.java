/*
 * Shows one app per row with its logo and name, and switches the row's controls by the item's
 * type. A DownloadedItem row shows the version text and reacts to a long press. An UnDownloadItem
 * row shows the download button and progress bar. If ApkListAction reports that package as
 * downloading, downloadApk gets the row's widgets; otherwise a tap on the button calls the item's
 * click(). BaseAppAdapter recycles rows, so initView sets visibility and listeners again on each
 * pass.
 */
package com.talletia.mspice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.adapter.item.DownloadedItem;
import com.talletia.mspice.adapter.item.UnDownloadItem;
import com.talletia.mspice.entity.DownloadUpdataView;
import com.talletia.mspice.util.SingletonContext;

@SuppressLint("NewApi")
public class ApplicationInfoAdapater extends
		BaseAppAdapter<BaseAdapterItem, ApplicationInfoAdapater.ApplicationInfoViewHodler> {

	

	public ApplicationInfoAdapater(Context cx) {
		super(cx);
	}

	@Override
	public void bindViewHodler(View view, ApplicationInfoViewHodler hodler) {
		hodler.iconIv = (ImageView) view.findViewById(R.id.info_icon);
		hodler.tvName = (TextView) view.findViewById(R.id.info_text);
		hodler.progressBtn = (ProgressBar) view.findViewById(R.id.progress_bar);
		hodler.downloadTv = (TextView) view.findViewById(R.id.download_btn);
		hodler.lastestVersionTv = (TextView) view.findViewById(R.id.info_lastest_version);
		hodler.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
	}

	@Override
	public View getView(Context context) {
		return LayoutInflater.from(context).inflate(
				R.layout.adapter_application_app_info_item, null);
	}

	@Override
	public ApplicationInfoViewHodler getViewHodler() {
		return new ApplicationInfoViewHodler();
	}

	@Override
	public void initView(int position, ApplicationInfoViewHodler hodler) {
		final BaseAdapterItem bean = getItem(position);
		if(bean != null && bean.getApkBean() != null){
			// Logos are cached in memory and on disc, and the black drawable stands in for a
			// missing or failing image.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.showImageOnFail(R.drawable.black)
										.showImageForEmptyUri(R.drawable.black)
										.build();
			ImageLoader.getInstance().displayImage(bean.getApkBean().getLogoUrl(), hodler.iconIv,options);
			hodler.tvName.setText(bean.getApkBean().getDisplayName());
		}
		
		// A row for an item of any other type keeps the visibility and listeners it had before it
		// was recycled.
		if(bean instanceof DownloadedItem){
			hodler.progressBtn.setVisibility(View.GONE);
			hodler.downloadTv.setVisibility(View.GONE);
			hodler.lastestVersionTv.setVisibility(View.VISIBLE);
			// Returning false leaves the long press unconsumed, so the platform does not mark the
			// event as handled.
			hodler.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.e("adaa","onlongclick");
					bean.longClick();
					return false;
				}
			});
		}else if(bean instanceof UnDownloadItem){
			hodler.progressBtn.setTag(bean.getApkBean().getPackageName());
			// Cleared because a recycled row may still hold the long-press listener of a
			// DownloadedItem.
			hodler.contentLayout.setOnLongClickListener(null);
			// Pairs this row's progress bar and text view so they can be handed on as one object,
			// either to downloadApk or to the item.
			DownloadUpdataView downloadUpdataView = new DownloadUpdataView();
			downloadUpdataView.setProgress(hodler.progressBtn);
			downloadUpdataView.setTv(hodler.downloadTv);
			hodler.progressBtn.setVisibility(View.VISIBLE);
			hodler.downloadTv.setVisibility(View.VISIBLE);
			hodler.lastestVersionTv.setVisibility(View.GONE);			
			// When a download for this package is under way, the row shows the downloading label
			// with no click handler, and downloadApk receives this row's widget pair.
			if(ApkListAction.getInstance().isDownload(bean.getApkBean().getPackageName())){
				hodler.progressBtn.setVisibility(View.VISIBLE);
				hodler.downloadTv.setVisibility(View.VISIBLE);
				hodler.downloadTv.setText(SingletonContext.getInstance().getResources().getString(R.string.scan_downloading_button));
				hodler.downloadTv.setTextColor(SingletonContext.getInstance().getResources().getColor(R.drawable.black));
				hodler.downloadTv.setBackground(SingletonContext.getInstance().getResources().getDrawable(R.color.transparent_new));
				ApkListAction.getInstance().downloadApk(bean.getApkBean(), downloadUpdataView);
				hodler.downloadTv.setOnClickListener(null);
			}else{
				// With no download under way, the row shows the update button. The widget pair is
				// stored on the item, and a tap calls its click().
				hodler.progressBtn.setVisibility(View.GONE);
				hodler.downloadTv.setVisibility(View.VISIBLE);
				hodler.downloadTv.setText(SingletonContext.getInstance().getResources().getString(R.string.update_dialog_Pbutton));
				hodler.downloadTv.setTextColor(SingletonContext.getInstance().getResources().getColor(R.color.appliaction_refush_color));
				hodler.downloadTv.setBackground(SingletonContext.getInstance().getResources().getDrawable(R.drawable.refush_bg));
				((UnDownloadItem)bean).setDownloadUpdataView(downloadUpdataView);
				hodler.downloadTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						bean.click();
					}
				});
			}
		}
		
		
	}

	public class ApplicationInfoViewHodler extends MyViewHolder {
		ImageView iconIv;
		ProgressBar progressBtn;
		TextView downloadTv;
		TextView lastestVersionTv;
		TextView tvName;
		RelativeLayout contentLayout;
	}

}
