/*
 * Shows one folder's files either as a list or as a grid, both fed from the same ISpaceUiHandler,
 * and picks which one is visible from the mode stored in SpUtils. The handler must be passed
 * through setArgment before onCreateView, because initView builds both adapters with it and loads
 * its current data. The parent fragment later calls dataChangeNotify, showGrid, showList and
 * adapterNotify, and each of these does nothing until the views exist.
 */
package com.talletia.ispace.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.FileGridAdapter;
import com.talletia.ispace.ui.adapter.FileListAdapter;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.SpUtils;

import java.util.ArrayList;

public class SpaceFileFragment extends BaseFragment {
	
	private ISpaceUiHandler uiHandler;
	private ListView listview;
	private GridView gridview;
	private FileListAdapter listAdapter;
	private FileGridAdapter gridAdapter;
	
	
	/**
	 * Both adapters are created and attached even though only one view is shown. A later switch
	 * then only has to reload data and swap visibility. Only the visible adapter gets the
	 * handler's data here.
	 */
	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.space_list_listview);
		gridview = (GridView) view.findViewById(R.id.space_list_gridview);
		listAdapter = new FileListAdapter(getActivity(), uiHandler);
		gridAdapter = new FileGridAdapter(getActivity(), uiHandler);
		listview.setAdapter(listAdapter);
		gridview.setAdapter(gridAdapter);
		String mode =SpUtils.getFileListMode();
		// Any mode value other than the grid constant selects the list.
		if (mode.equals(SpUtils.FILE_MODE_GRID)) {
			gridview.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			gridAdapter.setData(uiHandler.getCurrnetData());
		}else {
			gridview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			listAdapter.setData(uiHandler.getCurrnetData());
		}	
	}

	
	/**
	 * Both adapters are notified, so whichever view is visible redraws. The null checks cover
	 * calls made before onCreateView.
	 */
	public void adapterNotify(){
		if (listAdapter!=null) {
			listAdapter.notifyDataSetChanged();
		}
		if (gridAdapter!=null) {
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The mode is read again at call time, so only the adapter for the current mode gets the new
	 * list. The hidden adapter keeps its older data until showGrid or showList reloads it from the
	 * handler.
	 */
	public void dataChangeNotify(ArrayList<FileInfo> list){
		String mode =SpUtils.getFileListMode();
		if (mode.equals(SpUtils.FILE_MODE_GRID)) {
			if (gridAdapter != null) {
				gridAdapter.setData(list);
			}
		}else {
			if (listAdapter!=null) {
				listAdapter.setData(list);
			}
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ispace_list_layout, null);
		initView(view);
		return view;
	}
	
	/**
	 * Must be called before the view is created, since initView and the show methods dereference
	 * uiHandler.
	 */
	public void setArgment(ISpaceUiHandler uiHandler){
		this.uiHandler = uiHandler;
	}


	/**
	 * The grid may hold stale data from while the list was shown, so it is reloaded from the
	 * handler before it is revealed.
	 */
	public void showGrid() {
		if (gridview != null) {
			gridAdapter.setData(uiHandler.getCurrnetData());
			listview.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
		}
	}

	public void showList() {
		if (listview!=null) {
			listAdapter.setData(uiHandler.getCurrnetData());
			listview.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}
	}

}
