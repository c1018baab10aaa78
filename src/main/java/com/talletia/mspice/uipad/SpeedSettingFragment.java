/*
 * Shows an on/off switch for a traffic-saving mode and keeps its state in app preferences under
 * the key appIsOpenSpeed. onCreateView inflates the layout, sets up the preference helper, finds
 * the views, then reads the saved flag to pick the switch image before wiring the click handler.
 * Each click flips the in-memory flag, swaps the image, writes the new value and commits it.
 */
package com.talletia.mspice.uipad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;

/**
 * 流量节省模式
 */
public class SpeedSettingFragment extends Fragment implements
		View.OnClickListener {

	private View view;
	// 流量节省开关
	private ImageButton speed_switch_btn;
	// 节省流量说明文字
	private TextView content_tv;
	// 标题更改
	private TextView titleTv;
	// 流量节省模式开关标志位
	private boolean isSpeedOn;
	// sp操作工具类
	private ZteSpAction zteSpAction;

	// FindViewByid
	private void findView() {
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(getResources().getString(R.string.speed_setting));
		content_tv = (TextView) view.findViewById(R.id.content_tv);// 节省模式说明
		speed_switch_btn = (ImageButton) view.findViewById(R.id.speed_switch_btn);// 节省模式按钮
	}

	// 读取已保存的流量节省开关状态并显示
	private void initUserAccout() {
		// Defaults to off when nothing has been saved; relies on initUtils having opened the
		// preferences and findView having found the button.
		isSpeedOn = zteSpAction.getSpAction().getBooleanValue("appIsOpenSpeed",
				false);
		if (isSpeedOn) {
			speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_open));

		} else
			speed_switch_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_off));
	}

	private void initUtils() {
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
	}

	private void initView() {
		content_tv.setText(getResources().getString(R.string.speed_title));
		speed_switch_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isSpeedOn) {
					// 提示并更换为开启图片
					showDialog(getResources().getString(R.string.speed_prompt));
					speed_switch_btn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_open));
					// 保存本次流量节省开关到本地
					zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed",
							true);
					isSpeedOn = true;
				} else {// 关
					speed_switch_btn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_off));
					// 保存本次流量节省开关到本地
					zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed",
							false);
					isSpeedOn = false;
				}
				// 提交本次修改
				zteSpAction.getSpAction().commitPreference();
			}
		});

	}
	
	private void showDialog(String msg) {
		// The single button only closes the dialog; it has no effect on the setting, which the
		// click handler saves regardless.
		new AlertDialog.Builder(getActivity())
				.setMessage(msg)
				.setNegativeButton(
						getResources().getString(R.string.quit_dialog_Pbutton),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_speed, container, false);
		initUtils();
		findView();
		initUserAccout();
		initView();
		return view;
	}

	@Override
	public void onClick(View v) {
	}
}
