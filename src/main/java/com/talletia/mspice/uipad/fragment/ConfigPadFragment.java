/*
 * Shows the cloud app store list on a tablet, in the same way as the apps screen but with a set
 * title and ApplicationInfoPadAcitivty as the target of both buttons. onCreateView inflates
 * fragment_pad_application, finds the views, wires the buttons and attaches the adapter. Every
 * onResume hands a new ApkListHandler built on this fragment to the ApkListAction singleton and
 * requests the installed list. The result comes back through toDataComplete, which drives both the
 * empty-state layout and the adapter contents.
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
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.ApplicationAdapter;
import com.talletia.mspice.adapter.item.AddItem;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.ui.callback.IApkListClient;
import com.talletia.mspice.uipad.ApplicationInfoPadAcitivty;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;

public class ConfigPadFragment extends BaseFragment implements
		IApkListClient {
	private ListView listView;
	private ApplicationAdapter adapter;
	private ImageButton addBtn;
	private ImageButton mangerIv;
	private ApkListHandler handler;
	private LinearLayout noDataLayout;
	private TextView tilteTv;

	/**
	 * Depends on listView, so onCreateView calls it only after initView.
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
		tilteTv = (TextView) view.findViewById(R.id.title_tv);
		// The title is set from resources at creation time, so it follows the current locale each
		// time the view is built.
		tilteTv.setText(getActivity().getResources().getString(R.string.cloud_app_store));
		// Both listeners build the same kind of intent; only the "target" string differs:
		// application_control for the manager icon and application_download for the add button.
		// The value is the localized text itself.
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
						ApplicationInfoPadAcitivty.class);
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
						ApplicationInfoPadAcitivty.class);
				appManager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(appManager);
			}
		});
		// Stays hidden until a callback reports an empty or null list.
		noDataLayout.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pad_application, container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registered on each resume, so results of the request below come back through
		// toDataComplete on this instance.
		handler = new ApkListHandler(this);
		ApkListAction.getInstance().initHandler(handler);
		ApkListAction.getInstance().requestInstalledApk(0, this.getActivity());
	}

	@Override
	public void toDataComplete(int state,
			ArrayList<BaseAdapterItem> baseAdapterItems) {
		// Any state other than 0 is ignored and the current rows stay. For a non-empty list, an
		// AddItem tile is added at the end when isCompleteInstall returns false; for example, five
		// items become six rows.
		if (state == 0) {
			if (baseAdapterItems == null || baseAdapterItems.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				if (!ApkListAction.getInstance().isCompleteInstall(
						baseAdapterItems))
					baseAdapterItems.add(new AddItem(R.drawable.add_app_bg, null));
			}
			// Also called when the list is empty or null, so the adapter always gets the latest
			// result.
			adapter.setData(baseAdapterItems);
		}
	}
}
