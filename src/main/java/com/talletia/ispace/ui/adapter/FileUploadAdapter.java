/*
 * Fills the shared grid cell layout with FileInfo entries for choosing files to upload, using the
 * holder and check-icon helpers of UploadAdapter. Files show a type icon and a check mark, while
 * directories show the file drawable and no check mark. Tapping a directory asks the listener to
 * open it by path. Tapping a file passes its path to addItem and redraws its check icon.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.model.FileInfo;

import java.util.ArrayList;

public class FileUploadAdapter extends UploadAdapter{

	public FileUploadAdapter(Context cx,AdapterCheckListener listener) {
		super(cx,listener);
	}


	@Override
	public void bindViewHodler(View v, UploadViewHodler hodler) {
		hodler.tv = (TextView)v.findViewById(R.id.grid_item_name);
		hodler.checkIv = (ImageView)v.findViewById(R.id.grid_item_check);
		hodler.iv = (ImageView)v.findViewById(R.id.grid_item_icon);
		hodler.layout = (RelativeLayout)v.findViewById(R.id.file_grid_item_layout);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_file_gridview, null);
	}

	@Override
	public void initView(final int position, UploadViewHodler hodler) {
		// Items are stored as Object, so every entry passed to setData must be a FileInfo for this
		// cast.
		FileInfo info = (FileInfo) getItem(position);
		if(info != null)
		{
			hodler.tv.setText(info.getFileName());
		}
		
		// Directories cannot be selected, so their check icon is hidden.
		if((info != null && !info.isDirectory()))
		{
			hodler.iv.setBackground(cx.getResources().getDrawable(SpaceFileUtils.getImageId(info.getFileName())));
			hodler.checkIv.setVisibility(View.VISIBLE);
		}else
		{
			hodler.iv.setBackground(cx.getResources().getDrawable(R.drawable.file));
			hodler.checkIv.setVisibility(View.GONE);
		}
		if(info != null)
		{
			// Selection is keyed by file path, so the inherited initView draws the check state
			// from the path.
			initView(info.getFilePath(), hodler.checkIv);
			hodler.checkIv.setTag(info);
			// The click listener is attached only when the layout holds a view with that id.
			if(hodler.layout != null)
			{
				hodler.layout.setOnClickListener(new FileItemClickLinstner(info, hodler.checkIv));
			}
		}
	}

	public class FileItemClickLinstner implements View.OnClickListener 
	{
		private FileInfo info;
		private ImageView view;
		public FileItemClickLinstner(FileInfo info,ImageView view)
		{
			this.info = info;
			this.view  = view;
		}
		@Override
		public void onClick(View v) 
		{
			// Reacts only while the check icon is still tagged with this FileInfo.
			if(view.getTag().equals(info))
			{
				if(info.isDirectory())
				{
					getListner().openDir(info.getFilePath());
				}
				else
				{
					getListner().addItem(info.getFilePath());
					initView(info.getFilePath(), view);
				}
			}
		}
	}
	@Override
	public void setData(ArrayList<Object> data) {
		super.setData(data);
	}
}
