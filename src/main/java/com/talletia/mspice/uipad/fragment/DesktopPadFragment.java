/*
 * Shows the user's remote desktops as cards in a GalleryView, with an indicator row of points that
 * follows the selected card. The adapter reports card actions back through
 * GalleryPadAdapter.DesktopPadClickListener: start a desktop, choose the default card, mark a card
 * for fast entry, or restart it. Preferences from ZteSpAction are keyed by the stored user name,
 * "irai_name", so defaults and choices are kept per user. updataView must be given the desktop
 * list before the cards, indicator points and default selection appear.
 */
package com.talletia.mspice.uipad.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.feng.skin.manager.base.BaseFragment;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.GalleryPadAdapter;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.uipad.MainPadActivity;
import com.talletia.mspice.view.GalleryView;
import com.talletia.mspice.view.IndexPointView4Desk;

import java.util.ArrayList;
import java.util.List;

public class DesktopPadFragment extends BaseFragment implements
		GalleryPadAdapter.DesktopPadClickListener {

	private static final String TAG = DesktopPadFragment.class.getSimpleName();

	private ZteSpAction zteSpAction;
	private GalleryPadAdapter galleryPadAdapter;

	private GalleryView galleryFlow;
	private IndexPointView4Desk indextPointView;

	private ImageView fast_tips_iv;

	/**
	 * Loaded from the "remember_" preference each time openFastWindow runs, then flipped by the
	 * checkbox row inside the fast-entry popup.
	 */
	private boolean remember = false;// “不再提醒”的勾选状态，true 时不再弹出提示框

	/**
	 * Index of the default card; it stays 0 until updataView or gotoDfCard sets it.
	 */
	private int dfchoose;// 默认选中的桌面位置

	private String username;

	/**
	 * Keeps the indicator in step with the gallery: selecting card 2 moves the highlighted point
	 * to page 2.
	 */
	private void initListener() {
		galleryFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						indextPointView.setPage(position);
					}

					@Override
					public void onNothingSelected(
							android.widget.AdapterView<?> parent) {
					}

				});
	}

	/**
	 * Reads the per-user key, so for user name "ann" it looks up "dfchoose_ann" and falls back to
	 * 0.
	 */
	private int getDefaultPos() {
		return zteSpAction.getSpAction().getIntValue(
				"dfchoose_" + username, 0);
	}

	/**
	 * The views are found through the activity rather than an inflated view, so this needs the
	 * fragment's layout already attached, which holds by onActivityCreated.
	 */
	private void initView() {
		indextPointView = (IndexPointView4Desk) getActivity().findViewById(
				R.id.index);
		galleryFlow = (GalleryView) getActivity().findViewById(
				R.id.gv_desktopcard);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preference store and the user name must be ready before the adapter is created,
		// because its callbacks build keys from username.
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		username = zteSpAction.getSpAction().getStringValue("irai_name", "");
		initView();
		initListener();
		galleryPadAdapter = new GalleryPadAdapter(getActivity(), this);
		galleryFlow.setAdapter(galleryPadAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_desktop, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 显示快速进入提示框
	 * */
	private void showPopupWindow(final int pos) {
		View parent = getActivity().findViewById(R.id.left_ll);
		final View bgview = getActivity().findViewById(R.id.main_bg_ll);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_fast_confirm, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The constructor asks for focus, but this call turns it off again. With outside touches
		// also disabled, the popup closes only through its own buttons.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.desktop_bg_rectangle));

		Button fast_ok_bt = (Button) view.findViewById(R.id.fast_ok_bt);
		fast_ok_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming marks the card for fast entry in the adapter, and the dimmed
				// background view is hidden along with the popup.
				galleryPadAdapter.setFastItem(pos);
				popupWindow.dismiss();
				bgview.setVisibility(View.GONE);
				if (remember) {// 显示快速入口时保存用户点击记录，下次直接进入桌面
					zteSpAction.getSpAction().setKeyByBoolean(
							"remember_" + username, remember);
					zteSpAction.getSpAction().commitPreference();
				}
			}
		});

		ImageView fast_title_iv = (ImageView) view
				.findViewById(R.id.fast_title_iv);
		fast_title_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				bgview.setVisibility(View.GONE);
			}
		});

		LinearLayout fast_tips_rl = (LinearLayout) view
				.findViewById(R.id.fast_tips_rl);

		fast_tips_iv = (ImageView) view.findViewById(R.id.fast_tips_iv);
		fast_tips_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
				// The drawable is chosen from the value before the flip: when remember is false
				// the checked image is shown and remember then becomes true. The same background
				// is registered through dynamicAddView as a DynamicAttr.
				if (!remember) {
					fast_tips_iv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_at));
					attrs.add(new DynamicAttr("background",
							R.drawable.btn_check_at));
				} else {
					fast_tips_iv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check));
					attrs.add(new DynamicAttr("background",
							R.drawable.btn_check));
				}
				dynamicAddView(fast_tips_iv, attrs);
				remember = !remember;
			}
		});

		// The popup is centered over left_ll, and main_bg_ll is shown behind it until one of the
		// dismiss paths hides it again.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		bgview.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示重启提示框
	 * */
	private void showPopupWindow4restart(final int pos) {
		View parent = getActivity().findViewById(R.id.left_ll);
		final View bgview = getActivity().findViewById(R.id.main_bg_ll);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.layout_restart_confirm, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// As in the fast-entry popup, focus and outside touches are off, so the popup closes only
		// through the OK button, title icon or close button.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.desktop_bg_rectangle));

		Button restart_ok_bt = (Button) view.findViewById(R.id.restart_ok_bt);
		restart_ok_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainPadActivity) getActivity()).reStartDeskTop(pos);
				popupWindow.dismiss();
				bgview.setVisibility(View.GONE);
			}
		});

		ImageView restart_title_iv = (ImageView) view
				.findViewById(R.id.restart_title_iv);
		restart_title_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				bgview.setVisibility(View.GONE);
			}
		});

		Button restart_close_bt = (Button) view
				.findViewById(R.id.restart_close_bt);
		restart_close_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				bgview.setVisibility(View.GONE);
			}
		});

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		bgview.setVisibility(View.VISIBLE);

	}

	/**
	 * 启动桌面应用
	 * */
	@Override
	public void gotoDesk(int desk_id) {
		// 启动桌面的时候设置快速进入桌面保存数据
		zteSpAction.getSpAction().setKeyByBoolean(
				"appIsOpenSpeed",
				zteSpAction.getSpAction().getBooleanValue(
						"fast_" + username + desk_id, false));
		zteSpAction.getSpAction().commitPreference();
		((MainPadActivity) getActivity()).startDeskTop(desk_id);
	}

	@Override
	public void gotoDfCard(int pos) {
		// Choosing the card that is already the default does nothing. Any other choice is saved
		// under "dfchoose_" plus the user name and redrawn in the adapter.
		if (pos != dfchoose) {
			dfchoose = pos;
			Log.e(TAG, "dfchoose =" + dfchoose);
			zteSpAction.getSpAction()
					.setKeyByInt("dfchoose_" + username, pos);
			zteSpAction.getSpAction().commitPreference();
			galleryPadAdapter.setDfchoose(pos);
			galleryPadAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void openFastWindow(int pos) {// 打开快速进入提示框
		Boolean isFast = zteSpAction.getSpAction().getBooleanValue(
				"fast_" + username + pos, false);
		remember = zteSpAction.getSpAction().getBooleanValue(
				"remember_" + username, false);
		// The popup is skipped when the user checked "remember" earlier or this card is already
		// flagged fast; in both cases the card is marked directly.
		if (remember || isFast)
			galleryPadAdapter.setFastItem(pos);
		else
			showPopupWindow(pos);
	}

	@Override
	public void openRestartWindow(int pos) {// 打开重启桌面提示框
		Boolean isReStart = zteSpAction.getSpAction().getBooleanValue(
				"restart_" + username + pos, false);
		// When the "restart_" flag for this user and card is true, nothing happens at all.
		if (!isReStart)
			showPopupWindow4restart(pos);
	}

	public void onClickListener(View v, int id) {
	}

	public void updataView(List<CsGetDesktopListBean.Desktop> desktopList) {
		// Ignored while the fragment has no activity, since every step below needs it for views
		// and resources.
		if (getActivity() != null) {
			// One point is added per desktop, but only when there are at least two; for three
			// desktops the left margins are 0, 24 and 24. With a single desktop the indicator is
			// set to 4, View.INVISIBLE.
			if (desktopList != null && desktopList.size() > 1) {
				for (int i = 0; i < desktopList.size(); i++) {
					ImageView imageView = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i != 0) {
						params.leftMargin = 24;
					}
					imageView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.point));
					List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
					attrs.add(new DynamicAttr("background",
							R.drawable.point));
					dynamicAddView(imageView, attrs);
					indextPointView.addView(imageView, params);
				}
			} else {
				indextPointView.setVisibility(4);
			}
			galleryPadAdapter.setDesktopList(desktopList);
			// The saved default is applied after the list is set, so selection refers to the new
			// list; one at or beyond its size falls back to 0, the default.
			dfchoose = getDefaultPos();
			if (dfchoose >= desktopList.size()) {
				dfchoose = 0;
			}
			galleryPadAdapter.setDfchoose(dfchoose);
			// Moving the gallery to the default card also lets the selection listener from
			// initListener update the indicator.
			galleryFlow.setSelection(dfchoose);
		}
	}

}
