/*
 * Shows the user's application list in a ListView, with two buttons that open
 * ApplicationInfoAcitivty to manage apps or add new ones. onCreateView inflates the layout, wires
 * the buttons and attaches the adapter. Each onResume registers a fresh ApkListHandler with the
 * ApkListAction singleton and asks it for the list. The IApkListClient callback toDataComplete
 * then switches the empty-state layout and passes the items to the adapter.
 */
package com.talletia.mspice.uipad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.ApplicationAdapter;
import com.talletia.mspice.adapter.item.AddItem;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.ui.ApplicationInfoAcitivty;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.ui.callback.IApkListClient;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;

public class AppsPadFragment extends BaseFragment implements
		IApkListClient {

	private ListView listView;
	private ApplicationAdapter adapter;
	private ImageButton mangerIv;
	private ApkListHandler handler;
	private LinearLayout noDataLayout;
	private ImageButton addBtn;

	/**
	 * Must run after initView, because it attaches the adapter to the listView found there. The
	 * adapter also receives this fragment as its client.
	 */
	private void initData() {
		adapter = new ApplicationAdapter(getActivity(), this);
		listView.setAdapter(adapter);
	}

	private void initView(View view) {
		mangerIv = (ImageButton) view.findViewById(R.id.manager_iv);
		listView = (ListView) view.findViewById(R.id.grid_view);
		noDataLayout = (LinearLayout) view.findViewById(R.id.nodata_layout);
		addBtn = (ImageButton) view.findViewById(R.id.add_app_btn);
		// The two button handlers differ only in the string stored under the "target" extra:
		// application_control here and application_download below. The extra holds the resolved
		// localized text, not the resource id.
		mangerIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent appManager = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(
						"target",
						SingletonContext.getInstance().getResources()
								.getString(R.string.application_control));
				appManager.putExtras(bundle);
				appManager.setClass(SingletonContext.getInstance(),
						ApplicationInfoAcitivty.class);
				appManager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appManager);
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent appManager = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(
						"target",
						SingletonContext.getInstance().getResources()
								.getString(R.string.application_download));
				appManager.putExtras(bundle);
				appManager.setClass(SingletonContext.getInstance(),
						ApplicationInfoAcitivty.class);
				appManager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appManager);
			}
		});
		// Starts hidden and is shown again only when toDataComplete gets a null or empty list.
		noDataLayout.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apps, container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The handler is rebuilt and passed to ApkListAction on every resume, and the installed
		// list is requested again, so the list refreshes each time the screen comes back.
		handler = new ApkListHandler(this);
		ApkListAction.getInstance().initHandler(handler);
		ApkListAction.getInstance().requestInstalledApk(0, this.getActivity());
	}

	@Override
	public void toDataComplete(int state,
			ArrayList<BaseAdapterItem> baseAdapterItems) {
		// Only state 0 is handled; any other state leaves the rows and the empty-state layout as
		// they were. With items present, an AddItem tile is appended when isCompleteInstall
		// returns false, so three apps become four rows.
		if (state == 0) {
			if (baseAdapterItems == null || baseAdapterItems.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				if (!ApkListAction.getInstance().isCompleteInstall(
						baseAdapterItems))
					baseAdapterItems.add(new AddItem(R.drawable.add_app_bg, null));
			}
			// Reached for an empty or null list too, so setData is called whatever the result
			// size.
			adapter.setData(baseAdapterItems);
		}
	}
}
