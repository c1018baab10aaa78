/*
 * Shows the settings screen for tablets: a list on the left with help, feedback and about entries,
 * and a content area on the right that shows the chosen page. onCreateView builds the data first
 * and then the views. Each list entry's click replaces the content area's children with the view
 * of its BaseItemView and marks its row in the adapter. The exit button shows a dialog only after
 * the host has supplied one through setAragment.
 */
package com.talletia.mspice.uipad.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;
import com.talletia.mspice.uipad.AboutUsFragment;
import com.talletia.mspice.uipad.BaseItemView;
import com.talletia.mspice.uipad.HelpWebViewFragment;
import com.talletia.mspice.uipad.SecuritySettingFragment;
import com.talletia.mspice.uipad.SuggestFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingPadFragment extends BaseFragment {

	private ListView mListView;
	private SettingItemAdapter adpater;
	private AboutUsFragment mAboutUsFragment;
	private SuggestFragment suggestFragment;
	private TextView exitBtn;
	private FrameLayout contentLayout;
	private SecuritySettingFragment securitySettingFragment;
	private HelpWebViewFragment helpWebViewFragment;
	private ZteSpAction zteSpAction;
	private TextView userNameTv;
	private TextView tilteTv;
	
	/**
	 * Creates the page objects and the adapter that initView later attaches, so it must run first.
	 * The list index passed to setClick matches the item order: help 0, feedback 1, about 2.
	 */
	private void initData() {
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		mAboutUsFragment = new AboutUsFragment(getActivity());
		suggestFragment = new SuggestFragment(getActivity());
		securitySettingFragment = new SecuritySettingFragment(getActivity());
		helpWebViewFragment = new HelpWebViewFragment(getActivity());
		List<BaseSettingItem> items = new ArrayList<BaseSettingItem>();
		// Each BaseSettingItem takes a title string, an icon, a click handler and the row layout
		// pad_setting_item_layout.
		BaseSettingItem item1 = new BaseSettingItem(getActivity(),
				R.string.help_setting,R.drawable.iconhelp03, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 帮助 */
				tranceFragemnt(helpWebViewFragment);
				adpater.setClick(0);
			}
		},R.layout.pad_setting_item_layout);
		BaseSettingItem item2 = new BaseSettingItem(getActivity(), R.string.feedback_setting,R.drawable.iconhelp04,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** 建议 */
						tranceFragemnt(suggestFragment);
						adpater.setClick(1);
					}
				},R.layout.pad_setting_item_layout);
		BaseSettingItem item3 = new BaseSettingItem(getActivity(), R.string.about_us_setting,R.drawable.iconhelp05,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** 关于 */
						tranceFragemnt(mAboutUsFragment);
						adpater.setClick(2);
					}
				},R.layout.pad_setting_item_layout);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		adpater = new SettingItemAdapter();
		adpater.setData(items);
	}

	private void initView(View view) {
		// A separate local ZteSpAction is built here just to read the stored "irai_name"; an empty
		// string is shown when none is saved.
		ZteSpAction zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		String username = zteSpAction.getSpAction().getStringValue("irai_name", "");
		mListView = (ListView) view.findViewById(R.id.setting_index);
		exitBtn = (TextView) view.findViewById(R.id.exit_btn);
		tilteTv = (TextView) view.findViewById(R.id.title_tv);
		tilteTv.setText(getActivity().getResources().getString(R.string.cloud_config));
		userNameTv = (TextView) view.findViewById(R.id.username_tv);
		userNameTv.setText(username);
		contentLayout = (FrameLayout) view.findViewById(R.id.content_view);
		mListView.setAdapter(adpater);
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping exit does nothing until setAragment has supplied a dialog, or when the
				// fragment is detached from its activity.
				if (dialog == null || getActivity() == null)
					return;
				dialog.show();
			}
		});
		// Help is shown by default and row 0 is marked, matching the first list item.
		tranceFragemnt(helpWebViewFragment);
		adpater.setClick(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_pad_login_setting, null);
		initData();
		initView(view);
		return view;
	}
	
	/**
	 * Clears every child of contentLayout before adding the new page's view, so only one page
	 * shows at a time. These are BaseItemView objects whose onCreateView is called directly, not
	 * Android fragments managed by a transaction.
	 */
	private void tranceFragemnt(BaseItemView fragment){
		contentLayout.removeAllViews();
		contentLayout.addView(fragment.onCreateView());
	}
	
	/**
	 * Null until setAragment is called, which the exit handler checks before showing it.
	 */
	private AlertDialog dialog;
	public void setAragment(AlertDialog dialog) {
		this.dialog = dialog;
	}
}
