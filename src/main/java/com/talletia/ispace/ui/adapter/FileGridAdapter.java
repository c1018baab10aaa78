/*
 * Binds FileInfo entries to grid cells that show a name, a type icon and a check mark, and leaves
 * edit-mode state and file actions to ISpaceUiHandler. The base adapter builds and caches a cell
 * through getView, getViewHodler and bindViewHodler, then calls initView to fill it for a
 * position. A long press switches the handler into edit mode and redraws every cell. In edit mode
 * a tap toggles selection through addItem and redraws only that cell's check icon; otherwise a tap
 * opens the file.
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
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.adapter.BaseAppAdapter;

public class FileGridAdapter extends BaseAppAdapter<FileInfo, FileGridAdapter.MyFileGridViewHolder>{
	/**
	 * Required by initView and both listeners; the one-argument constructor leaves it null.
	 */
	private ISpaceUiHandler uiHandler;
	public class MyFileGridViewHolder{
		public  ImageView iconIv;
		public  TextView nameTv;
		public  ImageView checkIv;
		public  RelativeLayout itemLayout;
	}
	
	public FileGridAdapter(Context cx,ISpaceUiHandler uiHandler)
	{
		this(cx);
		this.uiHandler = uiHandler;
	}
	
	public FileGridAdapter(Context cx) {
		super(cx);
	}

	@Override
	public void bindViewHodler(View v, MyFileGridViewHolder hodler) {
		hodler.nameTv = (TextView)v.findViewById(R.id.grid_item_name);
		hodler.checkIv = (ImageView)v.findViewById(R.id.grid_item_check);
		hodler.iconIv = (ImageView)v.findViewById(R.id.grid_item_icon);
		hodler.itemLayout = (RelativeLayout)v.findViewById(R.id.file_grid_item_layout);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_file_gridview, null);
	}

	@Override
	public MyFileGridViewHolder getViewHodler() {
		return new MyFileGridViewHolder();
	}

	@Override
	public void initView(final int position, MyFileGridViewHolder holder) {
		FileInfo info = getItem(position);
		if(info != null)
		{
			holder.nameTv.setText(info.getFileName());
		}
		
		// Directories and null entries both get the generic file drawable, while files get an icon
		// that SpaceFileUtils picks from the name.
		if((info != null && !info.isDirectory()))
		{
			holder.iconIv.setBackground(cx.getResources().getDrawable(SpaceFileUtils.getImageId(info.getFileName())));
		}else
		{
			holder.iconIv.setBackground(cx.getResources().getDrawable(R.drawable.file));
		}
		if(!uiHandler.isEdit())
		{
			holder.checkIv.setVisibility(View.GONE);
		}
		else
		{
			holder.checkIv.setVisibility(View.VISIBLE);
			if(info != null && uiHandler.isCheck(info))
			{
				holder.checkIv.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_checkin));
			}else
			{
				holder.checkIv.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_check));
			}
		}
		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if(!uiHandler.isEdit())
				{
					uiHandler.openEditModel();
					notifyDataSetChanged();
				}
				// Returning false leaves the long press unconsumed, so Android also delivers the
				// click on release; edit mode is already on by then, so that click selects the
				// item.
				return false;
			}
		});
		if(info != null)
		{
			// The tag records which FileInfo this recycled check icon currently shows, and the
			// click listener compares against it.
			holder.checkIv.setTag(info);
			holder.itemLayout.setOnClickListener(new MyItemClickLinstener(info, holder.checkIv));
		}
	}

	public class MyItemClickLinstener implements View.OnClickListener 
	{
		private FileInfo info;
		private ImageView view;
		public MyItemClickLinstener(FileInfo info,ImageView view)
		{
			this.info = info;
			this.view  = view;
		}
		@Override
		public void onClick(View v) 
		{
			// Does nothing when the check icon has since been bound to a different FileInfo.
			if(view.getTag().equals(info))
			{
				if(uiHandler.isEdit())
				{
					uiHandler.addItem(info);
					// Re-reads isCheck after addItem so only this icon is redrawn instead of
					// notifying the whole grid.
					initView(info, view);
				}
				else
				{
					uiHandler.openFile(cx, info);
				}
			}
		}
	}
	
	private void initView(FileInfo info,ImageView ic)
	{
		if(uiHandler.isCheck(info))
		{
			ic.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_checkin));
		}else
		{
			ic.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_check));
		}
	}
	
}
