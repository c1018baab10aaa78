/*
 * Binds FileInfo entries to list rows showing a name, a size, a creation time, a type icon and a
 * check mark. ISpaceUiHandler owns the edit mode and the selection. The base adapter builds and
 * caches a row through getView, getViewHodler and bindViewHodler, then fills it in initView. A
 * long press enters edit mode and refreshes every row. After that, a tap passes the item to
 * addItem and redraws its check icon; outside edit mode a tap opens the file.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.adapter.BaseAppAdapter;
import com.talletia.mspice.util.TimeUtil;

public class FileListAdapter extends BaseAppAdapter<FileInfo, FileListAdapter.MyFileListViewHolder>{
	/**
	 * Needed by initView and the listeners; only the two-argument constructor sets it.
	 */
	private ISpaceUiHandler uiHandler;
	public class MyFileListViewHolder{
		public  ImageView iconIv;
		public  TextView nameTv;
		public  TextView sizeTv;
		public  TextView timeTv;
		public  ImageView checkIv;
		public  LinearLayout itemLayout;
	}
	
	public FileListAdapter(Context cx,ISpaceUiHandler uiHandler)
	{
		this(cx);
		this.uiHandler = uiHandler;
		
	}
	
	public FileListAdapter(Context cx) {
		super(cx);
	}

	@Override
	public void bindViewHodler(View v, MyFileListViewHolder hodler) {
		hodler.nameTv = (TextView)v.findViewById(R.id.list_item_name);
		hodler.timeTv = (TextView)v.findViewById(R.id.list_item_time);
		hodler.sizeTv = (TextView)v.findViewById(R.id.list_item_size);
		hodler.checkIv = (ImageView)v.findViewById(R.id.list_item_check);
		hodler.iconIv = (ImageView)v.findViewById(R.id.list_item_icon);
		hodler.itemLayout = (LinearLayout)v.findViewById(R.id.list_item_layout);
	}

	@Override
	public View getView(Context cx) {
		return LayoutInflater.from(cx).inflate(R.layout.adapter_file_listview, null);
	}

	@Override
	public MyFileListViewHolder getViewHodler() {
		return new MyFileListViewHolder();
	}

	@Override
	public void initView(final int position,MyFileListViewHolder holder) {
		FileInfo info = getItem(position);
		if(info != null)
		{
			holder.nameTv.setText(info.getFileName());
			// Formats the creation time with the pattern yyyy-MM-dd HH:mm, so it is shown to the
			// minute; the size text comes preformatted from getContentLengthStr.
			holder.timeTv.setText(TimeUtil.getMillScondStr(info.getCreateTime(), "yyyy-MM-dd HH:mm"));
			holder.sizeTv.setText(info.getContentLengthStr());
		}
		
		// Directories and null entries share the generic file drawable; files get an icon chosen
		// from their name.
		if((info != null && !info.isDirectory()))
		{
			holder.iconIv.setBackground(cx.getResources().getDrawable(SpaceFileUtils.getImageId(info.getFileName())));
		}
		else
		{
			holder.iconIv.setBackground(cx.getResources().getDrawable(R.drawable.file));
		}
		// Outside edit mode the check icon is GONE, so it takes up no space in the row; in edit
		// mode it shows checked or unchecked according to isCheck.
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
			}
			else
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
				// False keeps the long press unconsumed, so the click also fires on release and,
				// with edit mode now on, selects the pressed row.
				return false;
			}
		});
		
		if(info != null)
		{
			// Marks which FileInfo this reused check icon belongs to, for the check made in
			// onClick.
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
			// Acts only if the check icon still carries this listener's FileInfo.
			if(view.getTag().equals(info))
			{
				if(uiHandler.isEdit())
				{
					uiHandler.addItem(info);
					// Redraws this one check icon from the handler's updated selection instead of
					// refreshing the whole list.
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
		}
		else
		{
			ic.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_check));
		}
	}
	
}
