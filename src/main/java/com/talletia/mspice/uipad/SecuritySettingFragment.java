/*
 * Builds the security settings list when onCreateView is called. The order is: helpers, stored
 * account values, view lookup, row list, then binding to a ListView through SettingItemAdapter.
 * The rows are the server address group; the domain server group, only when the stored
 * domain-server string is non-empty; then the gesture group with a switch. A change-gesture row
 * follows when gestures are on. The switch adds or removes that row live, and the row asks for the
 * stored account password before opening GestureEditPadActivity.
 */
package com.talletia.mspice.uipad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.BaseSettingItem;
import com.talletia.mspice.adapter.DomainSettingItem;
import com.talletia.mspice.adapter.GroupTitleItem;
import com.talletia.mspice.adapter.SecuritySettingItem;
import com.talletia.mspice.adapter.SettingItemAdapter;
import com.talletia.mspice.ui.AddressIpListActivity;
import com.talletia.mspice.util.AppVersionAction;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.CustomPwdDialog;

import java.util.ArrayList;
import java.util.List;

public class SecuritySettingFragment extends BaseItemView implements
		OnClickListener {

	private TextView titleTv;

	private View view;

	private ListView mListView;

	private List<BaseSettingItem> settingItems;
	private boolean isGesOn;
	

	private BaseSettingItem gestureUpdate;

	private CustomPwdDialog cpd;
	private InputMethodManager imm;
	private String password;

	private MspiceDao md;

	private ZteSpAction zteSpAction;

	private ToastAction toastAction;

	private SettingItemAdapter adpater;

	private String username;

	private String areaName;

	private AppVersionAction appVesionAction;

	private ConnectionBeanAction connectionBeanAction;

	private String vpnAddr;

	private String iraiAddr;

	private String idAddress;

	private ProgressDialog progressDialog;

	/**
	 * Nothing is built here; all setup happens in onCreateView.
	 */
	public SecuritySettingFragment(Context context) {
		super(context);
	}

	private void findView() {
		mListView = (ListView) view.findViewById(R.id.context_list);
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(getContext().getResources().getString(
				R.string.safe_setting));
	}

	/**
	 * Depends on initUserAccout having set areaName, isGesOn, username and password.
	 */
	private void initData() {
		String gsonStr = SpUtils.getDomainServerStr();
		Logcat.d("wsstest", "wsstest=================gsonStr=" + gsonStr);
		settingItems = new ArrayList<BaseSettingItem>();
		GroupTitleItem serverAddressTitle = new GroupTitleItem(getContext(),
				R.string.security_title1);
		// The row label is the stored areaName, and tapping it opens AddressIpListActivity.
		BaseSettingItem serverAddressItem = new BaseSettingItem(getContext(), areaName,
				R.drawable.iconhelp02, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								AddressIpListActivity.class);
						getContext().startActivity(intent);
					}
				}, R.layout.cloud_item_setting);

		GroupTitleItem domainServerTitle = new GroupTitleItem(getContext(),
				R.string.uniondomain_server);
		DomainSettingItem domainServerItem = new DomainSettingItem(getContext(),
				R.string.uniondomain_server, R.drawable.icon_server,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		GroupTitleItem gesturePasswordTitle = new GroupTitleItem(getContext(),
				R.string.security_title2);
		// The listener reads gestureUpdate when it is clicked, so it sees the item assigned just
		// below, even though the field is still null when the listener is created.
		SecuritySettingItem ssi = new SecuritySettingItem(getContext(),
				R.string.gesture_switch, R.drawable.iconhelp07,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// the switch state is carried in the view's tag
						Boolean tag = (Boolean) v.getTag();
						// Adding appends at the end; because gestureUpdate is the last initial
						// row, it reappears in its original place.
						if (tag) {
							settingItems.add(gestureUpdate);
						} else {
							settingItems.remove(gestureUpdate);
						}
						adpater.setData(settingItems);
					}
				}, isGesOn);

		gestureUpdate = new BaseSettingItem(getContext(),
				R.string.gesture_update, R.drawable.iconhelp06,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no stored user name there is no password to check, so only a toast
						// is shown.
						if (TextUtils.isEmpty(username)) {
							toastAction.makeToast(getContext().getResources()
									.getString(
											R.string.gesture_update_no_logged_user));
							return;
						}
						cpd = new CustomPwdDialog(getContext());
						cpd.setOnPositiveListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String pw = cpd.getPwd();
								// Compares the entry with the password loaded in initUserAccout
								// for the stored user and address. A mismatch shows a toast and
								// leaves the dialog open.
								if (!password.equals(pw)) {
									toastAction
											.makeToast(getContext().getResources().getString(R.string.gesture_error_update_pw_incorrect));
									return;
								}

								Intent intent = new Intent(getContext(),
										GestureEditPadActivity.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("isResetGestureCode", true);
								intent.putExtras(bundle);
								getContext().startActivity(intent);
								// The keyboard is hidden through the dialog's edit text window
								// token after the editor has been started.
								if (cpd.isShowing()) {
									cpd.cancel();
								}
								imm.hideSoftInputFromWindow(cpd.getEditText()
										.getWindowToken(), 0);
							}
						});
						cpd.setOnNegativeListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								imm.hideSoftInputFromWindow(cpd.getEditText()
										.getWindowToken(), 0);
								cpd.dismiss();
							}
						});
						cpd.setContentTv(getContext().getResources()
								.getString(
										R.string.gesture_update_prompt_preffix)
								+ username
								+ getContext()
										.getResources()
										.getString(
												R.string.gesture_update_prompt_suffix));
						cpd.show();
					}
				});
		settingItems.add(serverAddressTitle);
		settingItems.add(serverAddressItem);
		// For example, an empty string with gestures off gives four rows: server title, server
		// item, gesture title and switch. A non-empty string with gestures on gives seven.
		if(!gsonStr.isEmpty()){
		settingItems.add(domainServerTitle);
		settingItems.add(domainServerItem);
		}
		settingItems.add(gesturePasswordTitle);
		settingItems.add(ssi);
		if (isGesOn) {
			settingItems.add(gestureUpdate);
		}

		adpater = new SettingItemAdapter();
		adpater.setData(settingItems);
	}

	/**
	 * Uses the logining message.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getContext().getResources().getString(
				R.string.logining));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	/**
	 * Requires initUtils to have run, since it uses zteSpAction and md. A missing gesture flag
	 * defaults to true, so the change row shows until gestures are switched off.
	 */
	private void initUserAccout() {
		username = zteSpAction.getSpAction().getStringValue(
				"irai_name", "");
		vpnAddr = zteSpAction.getSpAction().getStringValue(
				"vpn_adIp", "");
		iraiAddr = zteSpAction.getSpAction().getStringValue(
				"irai_adIp", "");
		isGesOn = zteSpAction.getSpAction().getBooleanValue(
				"appIsOpenGesture", true);
		areaName = zteSpAction.getSpAction().getStringValue(
				"nameAddress", "");
		idAddress = zteSpAction.getSpAction().getStringValue(
				"idAddress", "");
		password = md.getPassWord(username, idAddress);

	}

	private void initUtils() {
		toastAction = new ToastAction();
		appVesionAction = new AppVersionAction();
		connectionBeanAction = new ConnectionBeanAction();
		imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		zteSpAction = new ZteSpAction();
		// initSp must be called before any getSpAction read in initUserAccout.
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		md = new MspiceDao();

	}

	private void initView() {
		mListView.setAdapter(adpater);
		initProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * initView needs both mListView from findView and the adapter from initData, so this order
	 * cannot be swapped.
	 */
	@Override
	public View onCreateView() {
		view = getLayoutInflater().inflate(R.layout.fragment_setting, null);
		initUtils();
		initUserAccout();
		findView();
		initData();
		initView();
		return view;
	}

}
