/*
 * Shows a pad settings screen with a list of four entries on one side and a content area that
 * shows the view of the selected entry. initData builds the entries and the adapter. Each entry's
 * click handler swaps the content through tranceFragemnt and tells the adapter which row is
 * selected, and the security view is shown first. Both the close button and the Back key leave
 * through enterLoginOrGestureActivity, which reads saved preferences and the stored gesture
 * password to pick the next screen.
 */
package com.talletia.mspice.uipad;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingPadActivity extends ABinderFragmentActivity {
	private FrameLayout contentLayout;
	private FragmentTransaction transaction;
	private Fragment fragment;
	private FragmentManager fm;
	private ListView mListView;
	private AboutUsFragment mAboutUsFragment;
	private SuggestFragment suggestFragment;
	private HelpWebViewFragment helpWebViewFragment;
	private SettingItemAdapter adpater;
	private ImageButton closeBtn;
	private MspiceDao md; // 获取Mspice数据库对象
	private SecuritySettingFragment securitySettingFragment;
	/**
	 * Filled from preferences and the database each time enterLoginOrGestureActivity runs; they
	 * hold no value before that.
	 */
	private String username, idAddress, gestureCode;
	private boolean openGesture = false;

	private void findView() {
		mListView = (ListView) findViewById(R.id.setting_index);
		closeBtn = (ImageButton) findViewById(R.id.setting_close_btn);
		contentLayout = (FrameLayout) findViewById(R.id.content_view);
	}

	/**
	 * Needs findView to have run first, since the final tranceFragemnt call adds the security view
	 * to contentLayout.
	 */
	private void initData() {
		md = new MspiceDao();
		mAboutUsFragment = new AboutUsFragment(this);
		suggestFragment = new SuggestFragment(this);
		securitySettingFragment = new SecuritySettingFragment(this);
		helpWebViewFragment = new HelpWebViewFragment(this);
		List<BaseSettingItem> list = new ArrayList<BaseSettingItem>();
		BaseSettingItem item01 = new BaseSettingItem(this,
				R.string.safe_setting, R.drawable.iconhelp01,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tranceFragemnt(securitySettingFragment);
						// The index given to setClick is the row's position in list, not the
						// number in the item name: item03 is row 1, item04 row 2 and item05 row 3.
						adpater.setClick(0);
					}
				}, R.layout.pad_setting_item_layout);

		BaseSettingItem item03 = new BaseSettingItem(this,
				R.string.help_setting, R.drawable.iconhelp03,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tranceFragemnt(helpWebViewFragment);
						adpater.setClick(1);
					}
				}, R.layout.pad_setting_item_layout);

		BaseSettingItem item04 = new BaseSettingItem(this,
				R.string.feedback_setting, R.drawable.iconhelp04,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tranceFragemnt(suggestFragment);
						adpater.setClick(2);
					}
				}, R.layout.pad_setting_item_layout);
		BaseSettingItem item05 = new BaseSettingItem(this,
				R.string.about_us_setting, R.drawable.iconhelp05,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tranceFragemnt(mAboutUsFragment);
						adpater.setClick(3);
					}
				}, R.layout.pad_setting_item_layout);
		list.add(item01);
		list.add(item03);
		list.add(item04);
		list.add(item05);
		adpater = new SettingItemAdapter();
		adpater.setData(list);
		tranceFragemnt(securitySettingFragment);
		adpater.setClick(0);
	}

	private void initView() {
		initData();
		mListView.setAdapter(adpater);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingPadActivity.this.enterLoginOrGestureActivity();
			}
		});
	}

	/**
	 * Replaces whatever is in the content area with the view returned by the item's onCreateView;
	 * removeAllViews first keeps only one item's view in the area at a time.
	 */
	private void tranceFragemnt(BaseItemView baseItem) {
		contentLayout.removeAllViews();
		contentLayout.addView(baseItem.onCreateView());
	}

	public void enterLoginOrGestureActivity() {

		openGesture = SpUtils.IsOpenGesture();
		username = SpUtils.getLastUserName();
		idAddress = SpUtils.getLastIdAddress();
		gestureCode = md.getGeturePassWord(username, idAddress);
		Intent intent = null;
		// Gesture verification is chosen only when the gesture switch is on and a gesture password
		// is stored for the last user and address; for example, switch on but an empty stored
		// password leads to the login screen.
		if (openGesture && !TextUtils.isEmpty(gestureCode)) {
			intent = new Intent(SettingPadActivity.this,
					GestureVerifyPadActivity.class);
		} else {
			intent = new Intent(SettingPadActivity.this, LoginPadActivity.class);
		}
		SettingPadActivity.this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_pad_activity);
		findView();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			enterLoginOrGestureActivity();
			// The next screen is started before destoryActivity is called, so Back both opens
			// login or gesture verification and runs the application's teardown, while the close
			// button only starts the next screen.
			MyApplication.destoryActivity();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Only Back reaches this point, and it is consumed here.
		return true;
	}

	@Override
	public void onServiceBinderConnected(ComponentName name) {

	}

	@Override
	public void onServiceBinderDisconnected(ComponentName name) {

	}

}
