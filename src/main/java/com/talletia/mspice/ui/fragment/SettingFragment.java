/*
 * Builds the settings screen as a list of items, each pairing a string, an icon and a click
 * handler that opens an activity. initData fills the adapter field and initView then binds that
 * adapter, the exit button and a title text read from preferences, so the two must run in that
 * order. The exit button only shows a dialog handed in from outside through setAragment.
 */
package com.talletia.mspice.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;
import com.talletia.mspice.ui.AboutUsActivity;
import com.talletia.mspice.ui.HelpWebViewActivity;
import com.talletia.mspice.ui.SecurityActivity;
import com.talletia.mspice.ui.SuggestActivity;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {

	private ListView mListView;

	private SettingItemAdapter adpater;

	private TextView exitBtn;

	private AlertDialog dialog;

	private TextView setting_tv;

	/**
	 * Stores the dialog the exit button shows; if this is never called, the button does nothing.
	 */
	public void setAragment(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout params from a container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.fragment_setting_layout, null);
		// initData must come first: initView binds the list to the adpater field that initData
		// creates.
		initData();
		initView(view);
		return view;
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		List<BaseSettingItem> data = new ArrayList<BaseSettingItem>();
		BaseSettingItem safeItem = new BaseSettingItem(getActivity(),
				R.string.safe_setting, R.drawable.iconhelp01,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SecurityActivity.class);
						startActivity(intent);
					}
				});
		BaseSettingItem helpItem = new BaseSettingItem(getActivity(),
				R.string.help_setting, R.drawable.iconhelp03,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// Uses the application-wide context instead of the activity, so the click
						// works even when the fragment has no activity.
						intent.setClass(SingletonContext.getInstance(),
								HelpWebViewActivity.class);
						// An activity started from a non-activity context must carry the new-task
						// flag, or the platform refuses to start it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						SingletonContext.getInstance().startActivity(intent);

					}
				});
		BaseSettingItem suggestItem = new BaseSettingItem(getActivity(),
				R.string.feedback_setting, R.drawable.iconhelp04,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SuggestActivity.class);
						startActivity(intent);
					}
				});
		BaseSettingItem verItem = new BaseSettingItem(getActivity(),
				R.string.about_us_setting, R.drawable.iconhelp05,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(getActivity(), AboutUsActivity.class);
						startActivity(intent);
					}
				});

		// The list order here is the display order: help first, then about us.
		data.add(helpItem);
		data.add(verItem);

		adpater = new SettingItemAdapter();

		adpater.setData(data);

	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {

		ZteSpAction sp = new ZteSpAction();
		sp.initSp(sp.getDefaultAppSimpleName());
		// Falls back to an empty title when no "irai_name" value has been saved.
		String iraiName = sp.getSpAction().getStringValue("irai_name", "");

		mListView = (ListView) view.findViewById(R.id.setting_fragment_listview);
		exitBtn = (TextView) view.findViewById(R.id.login_btn);
		setting_tv = (TextView) view.findViewById(R.id.setting_tv);

		mListView.setAdapter(adpater);

		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Needs both a dialog from setAragment and an attached activity, since showing a
				// dialog after detachment can fail.
				if (dialog != null && getActivity() != null) {
					dialog.show();
				}

			}
		});

		setting_tv.setText(iraiName);

	}

}
