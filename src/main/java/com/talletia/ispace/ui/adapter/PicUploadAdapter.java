/*
 * Shows picture paths as thumbnails with a check mark for upload selection. Each image is loaded
 * from local storage through Universal Image Loader. Items are path strings, so the inherited
 * initView draws the check state from the path.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldetix.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PicUploadAdapter extends UploadAdapter{
	
	public PicUploadAdapter(Context cx,AdapterCheckListener listener)
	{
		super(cx,listener);
	}

	@Override
	public void bindViewHodler(View v, UploadViewHodler holder) {
		holder.checkIv = (ImageView)v.findViewById(R.id.upload_pic_check);
		holder.iv = (ImageView)v.findViewById(R.id.upload_pic_icon);
		holder.layout = (RelativeLayout)v.findViewById(R.id.upload_layout);
	}
	@Override
	public View getView(Context cx) {
		return  LayoutInflater.from(cx).inflate(R.layout.adapter_upload_pic, null);
	}
	
	@Override
	public UploadViewHodler getViewHodler() {
		return  new UploadViewHodler();
	}

	@Override
	public void initView(int position, UploadViewHodler holder) 
	{
		String path = (String) getItem(position);
		holder.checkIv.setTag(path);
		if(holder.tv!= null && path!=null)
		{
			// Keeps the text after the last slash, so "/a/b.jpg" gives "b.jpg"; with no slash,
			// lastIndexOf returns -1 and the whole path is kept.
			holder.tv.setText(path.substring(path.lastIndexOf("/")+1));
		}
		initView(path, holder.checkIv);
		if(holder.layout != null)
		{
			holder.layout.setOnClickListener(new MyItemClickLinstener(path, holder.checkIv));
		}
		// RGB_565 uses two bytes per pixel instead of four, and the black drawable is shown while
		// loading, on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.black)
		.showImageForEmptyUri(R.drawable.black)
		.build();
		if(path != null)
		ImageLoader.getInstance().displayImage("file://" + getItem(position), holder.iv,options);
	}

	@Override
	public void setData(ArrayList<Object> data) {
		super.setData(data);
	}
}
