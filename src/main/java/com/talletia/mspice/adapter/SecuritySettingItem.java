/*
 * Builds a settings row with an icon, a label and an on/off image button for the gesture option.
 * getView opens the preference helper, inflates the layout and picks the button drawable from
 * isGestureOn. When the context is an ABinderActivity, it also registers the button and the icon
 * with that activity's skin support. A tap flips the drawable, writes the new value under
 * appIsOpenGesture and commits it, then toggles isGestureOn, stores the new state as the view tag
 * and passes the click on to the inherited listener.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.ui.ABinderActivity;

import java.util.ArrayList;
import java.util.List;

public class SecuritySettingItem extends BaseSettingItem {

	private ImageView iconView;
	private TextView tv;
	private ImageButton gestureSwitchBtn;
	/**
	 * Starts from the constructor argument and is flipped by each tap; getView reads it, so a
	 * rebuilt row shows the last tapped state.
	 */
	private boolean isGestureOn = true;
	private View view;
	private ZteSpAction zteSpAction;

	public SecuritySettingItem(Context context, int icon, int content,
			OnClickListener listener, boolean isGestureOn) {
		// Uses the gesture_item_setting layout by default.
		this(context, icon, content, listener, isGestureOn,
				R.layout.gesture_item_setting);
	}

	public SecuritySettingItem(Context context, int icon, int content,
			OnClickListener listener, boolean isGestureOn, int layout) {
		super(context, icon, content, listener, layout);
		this.isGestureOn = isGestureOn;
	}

	private void initUtils() {
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
	}

	@Override
	public View getView() {
		// Must run before the listener is attached, because the tap handler writes through the
		// helper created here; it is recreated on every getView call.
		initUtils();
		view = LayoutInflater.from(cx).inflate(itemid, null);
		iconView = (ImageView) view.findViewById(R.id.icon_iv);
		tv = (TextView) view.findViewById(R.id.content_tv);
		gestureSwitchBtn = (ImageButton) view
				.findViewById(R.id.gesture_switch_btn);

		List<DynamicAttr> list = new ArrayList<DynamicAttr>();
		// Each branch sets the drawable at once and records the same drawable as a background
		// attribute in list for dynamicAddView.
		if (isGestureOn) {
			gestureSwitchBtn.setBackgroundDrawable(cx.getResources()
					.getDrawable(R.drawable.btn_open));
			list.add(new DynamicAttr("background", R.drawable.btn_open));
		} else {
			gestureSwitchBtn.setBackgroundDrawable(cx.getResources()
					.getDrawable(R.drawable.btn_off));
			list.add(new DynamicAttr("background", R.drawable.btn_off));
		}

		iconView.setBackgroundResource(drawableId);
		tv.setText(content);

		if (cx instanceof ABinderActivity) {
			((ABinderActivity) cx).dynamicAddView(gestureSwitchBtn, list);
			((ABinderActivity) cx).dynamicAddSkinEnableView(iconView,
					"background", drawableId);
		}
		gestureSwitchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DynamicAttr> list = new ArrayList<DynamicAttr>();

				if (isGestureOn) {
					gestureSwitchBtn.setBackgroundDrawable(cx.getResources()
							.getDrawable(R.drawable.btn_off));
					list.add(new DynamicAttr("background", R.drawable.btn_off));
					zteSpAction
							.getSpAction()
							.setKeyByBoolean(
									"appIsOpenGesture",
									false);
					zteSpAction.getSpAction().commitPreference();
				} else {
					gestureSwitchBtn.setBackgroundDrawable(cx.getResources()
							.getDrawable(R.drawable.btn_open));
					list.add(new DynamicAttr("background", R.drawable.btn_open));
					zteSpAction
							.getSpAction()
							.setKeyByBoolean(
									"appIsOpenGesture",
									true);
					zteSpAction.getSpAction().commitPreference();
				}
				// Toggled only after the preference write, so the tag holds the new state; for
				// example, when on, a tap shows btn_off, saves false and tags false.
				isGestureOn = isGestureOn ? false : true;
				v.setTag(isGestureOn);
				if (cx instanceof ABinderActivity) {
					((ABinderActivity) cx).dynamicAddView(gestureSwitchBtn,
							list);
				}
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});

		return view;
	}
}
