/*
 * Shows a grid of six file categories and opens SpaceListActivity for the category that is tapped.
 * onCreateView inflates the layout, findView looks up the grid, and init fills the data array.
 * Both the adapter and the click listener read that same array, so a grid position always maps to
 * the category string shown at that position.
 */
package com.talletia.ispace.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.ui.SpaceListActivity;
import com.talletia.ispace.ui.adapter.FtpTypeFragmentAdapter;

public class SpaceTypeFragment extends Fragment  {

	private static final int PROGRESS_UPDATA = 1000;
	private static final String TAG = SpaceTypeFragment.class.getSimpleName();
	private GridView mGridView;
	private FtpTypeFragmentAdapter adapter;
	private String[] data;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_isapce_file_type, null);
		findView(view);
		init();
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
	}
	private void findView(View view) {
		mGridView = (GridView) view.findViewById(R.id.ftp_type_content_view);

	}

	private void init() {

		// The order of this array is the order of the grid. The click handler indexes it by
		// position, so reordering it changes both what is shown and what is opened.
		data = new String[]{SpaceFileUtils.VIDEO,SpaceFileUtils.PHOTO,SpaceFileUtils.TXT,
				 SpaceFileUtils.MUSIC,SpaceFileUtils.APP,SpaceFileUtils.OTHER };

		adapter = new FtpTypeFragmentAdapter(getActivity());
		adapter.setData(data);

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The category string is passed under "dir" with "isFormType" set to true. For
				// example, tapping the first cell passes SpaceFileUtils.VIDEO.
				bundle.putString("dir", data[position]);
				bundle.putBoolean("isFormType", true);
				intent.setClass(getActivity(), SpaceListActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}
}
