/*
 * Builds the same settings layout as a full-screen popup instead of an activity. The constructor
 * inflates the layout and fills the list once. show creates a fresh PopupWindow around that view
 * on every call, so dismiss and isShow act on the most recent window and report nothing until show
 * has run.
 */
package com.talletia.mspice.uipad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingPadPopWidown {
	private AboutUsFragment mAboutUsFragment;
	private FrameLayout contentLayout;
	private ListView mListView;
	private SettingItemAdapter adpater;
	/**
	 * Cast to Activity in show, so the context passed in must be an Activity.
	 */
	private Context cx;
	private PopupWindow mPopupWindow;
	private View view;

	public SettingPadPopWidown(Context cx) {
		super();
		this.cx = cx;
		view = getView();
	}

	private View getView() {
		View root = LayoutInflater.from(cx).inflate(
				R.layout.setting_pad_activity, null);
		mListView = (ListView) root.findViewById(R.id.setting_index);
		contentLayout = (FrameLayout) root.findViewById(R.id.content_view);
		initData();
		mListView.setAdapter(adpater);
		contentLayout.removeAllViews();
		if (mAboutUsFragment != null) {
			contentLayout.addView(mAboutUsFragment.onCreateView());
		}
		return root;
	}

	/**
	 * Called from show each time, so a new PopupWindow wraps the same root view on every call; the
	 * window takes focus and is given a background drawable.
	 */
	private void init() {
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation_style);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	private void initData() {
		List<BaseSettingItem> list = new ArrayList<BaseSettingItem>();
		// Only the first entry has a click handler; the other four pass null as the listener, and
		// the adapter gets five rows in all.
		BaseSettingItem item01 = new BaseSettingItem(cx,
				R.string.safe_setting, R.drawable.iconhelp01,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						contentLayout.removeAllViews();
						if (mAboutUsFragment != null) {
							contentLayout.addView(mAboutUsFragment.onCreateView());
						}
					}
				});

		BaseSettingItem item02 = new BaseSettingItem(cx,
				R.string.change_name_setting, R.drawable.iconhelp02, null);
		BaseSettingItem item03 = new BaseSettingItem(cx,
				R.string.help_setting, R.drawable.iconhelp03, null);

		BaseSettingItem item04 = new BaseSettingItem(cx,
				R.string.feedback_setting, R.drawable.iconhelp04, null);
		BaseSettingItem item05 = new BaseSettingItem(cx,
				R.string.about_us_setting, R.drawable.iconhelp05, null);
		list.add(item01);
		list.add(item02);
		list.add(item03);
		list.add(item04);
		list.add(item05);
		adpater = new SettingItemAdapter();
		adpater.setData(list);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShow() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		} else {
			return false;
		}
	}

	public void show(View mParent) {
		// Skipped when the activity is finishing, so no window is created or shown then, and
		// isShow keeps reporting on whatever window existed before.
		if (!((Activity) cx).isFinishing()) {
			init();
			mPopupWindow.showAtLocation(mParent, Gravity.NO_GRAVITY, 0, 0);
		}
	}
}
