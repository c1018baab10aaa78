/*
 * Shows a full-screen popup for choosing the file-list sort order: name, time or size, each
 * ascending or descending. On construction it inflates the layout and sends each of the six icons,
 * plus the content area, to one click handler. It also reads the saved mode and highlights the
 * matching icon. A click stores the chosen mode through SpUtils, asks SortFactory to reorder the
 * handler's current data, repaints the highlight and closes the popup. A tap on the content area
 * only closes it. show, dismiss and isShow all act on the single PopupWindow built in init.
 */
package com.talletia.ispace.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eldetix.mobile.R;
import com.talletia.ispace.filesort.SortFactory;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.SpUtils;

public class OrderView implements View.OnClickListener {

	private Activity activity = null;
	private PopupWindow window = null;
	private ISpaceUiHandler uiHandler = null;
	private LinearLayout orderConetntLayout;
	private ImageView nameAseIv, nameDesIv, timeAseIv, timeDesIv, sizeAseIv,
			sizeDesIv;
	/**
	 * Saved order-mode key, compared against the SpUtils FILE_MODE constants to decide which icon
	 * is highlighted.
	 */
	private String defaultOrderStr;

	public OrderView(Activity activity, ISpaceUiHandler uiHandler) {
		this.activity = activity;
		this.uiHandler = uiHandler;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_order, null);
		nameAseIv = (ImageView) view.findViewById(R.id.name_ase_iv);
		nameDesIv = (ImageView) view.findViewById(R.id.name_des_iv);
		timeAseIv = (ImageView) view.findViewById(R.id.time_ase_iv);
		timeDesIv = (ImageView) view.findViewById(R.id.time_des_iv);
		sizeAseIv = (ImageView) view.findViewById(R.id.size_ase_iv);
		sizeDesIv = (ImageView) view.findViewById(R.id.size_des_iv);
		orderConetntLayout = (LinearLayout) view
				.findViewById(R.id.order_content_layout);
		nameAseIv.setOnClickListener(this);
		nameDesIv.setOnClickListener(this);
		timeAseIv.setOnClickListener(this);
		timeDesIv.setOnClickListener(this);
		sizeAseIv.setOnClickListener(this);
		sizeDesIv.setOnClickListener(this);
		orderConetntLayout.setOnClickListener(this);

		defaultOrderStr = SpUtils.getFileOrderMode();
		// Every icon is reset to its plain image first, because initOrderSytle sets only the one
		// matching icon; swapping these two calls would lose the highlight.
		initView();
		initOrderSytle();

		// The popup fills its parent in both directions and is later placed at offset 0,0 of the
		// root's window.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setOutsideTouchable(false);
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Highlights at most one icon by giving it its _at drawable; a mode string that matches no
	 * constant leaves every icon plain. defaultOrderStr must be non-null, or equals throws.
	 */
	private void initOrderSytle() {
		if (defaultOrderStr.equals(SpUtils.FILE_MODE_NAEM_ASE)) {
			nameAseIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_name01_at));
		} else if (defaultOrderStr.equals(SpUtils.FILE_MODE_NAEM_DES)) {
			nameDesIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_name02_at));
		} else if (defaultOrderStr.equals(SpUtils.FILE_MODE_TIME_ASE)) {
			timeAseIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_default01_at));
		} else if (defaultOrderStr.equals(SpUtils.FILE_MODE_TIME_DES)) {
			timeDesIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_default02_at));
		} else if (defaultOrderStr.equals(SpUtils.FILE_MODE_SIZE_ASE)) {
			sizeAseIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_size01_at));
		} else if (defaultOrderStr.equals(SpUtils.FILE_MODE_SIZE_DES)) {
			sizeDesIv.setBackground(activity.getResources().getDrawable(
					R.drawable.order_size02_at));
		}
	}

	/**
	 * Puts all six icons back to their unselected drawables.
	 */
	private void initView() {
		nameAseIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_name01));
		nameDesIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_name02));
		timeAseIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_default01));
		timeDesIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_default02));
		sizeAseIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_size01));
		sizeDesIv.setBackground(activity.getResources().getDrawable(
				R.drawable.order_size02));
	}

	public void dismiss() {
		window.dismiss();
	}

	public boolean isShow() {
		return window.isShowing();
	}

	/**
	 * Message 101 goes to the UI handler on every click, before the id is examined, including the
	 * tap that only dismisses.
	 */
	@Override
	public void onClick(View v) {
		uiHandler.sendEmptyMessage(101);
		switch (v.getId()) {
		case R.id.order_content_layout:
			dismiss();
			break;
		case R.id.name_ase_iv:
			// Each option saves its mode first, updates the field, then sorts the handler's
			// current data with the matching SortFactory call.
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_NAEM_ASE);
			defaultOrderStr = SpUtils.FILE_MODE_NAEM_ASE;
			SortFactory.orderByNameAse(uiHandler.getCurrnetData(), uiHandler);
			break;
		case R.id.size_ase_iv:
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_SIZE_ASE);
			defaultOrderStr = SpUtils.FILE_MODE_SIZE_ASE;
			SortFactory.orderBySizeDes(uiHandler.getCurrnetData(), uiHandler);
			break;
		case R.id.time_ase_iv:
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_TIME_ASE);
			defaultOrderStr = SpUtils.FILE_MODE_TIME_ASE;
			SortFactory.orderByTimeAse(uiHandler.getCurrnetData(), uiHandler);
			break;
		case R.id.name_des_iv:
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_NAEM_DES);
			defaultOrderStr = SpUtils.FILE_MODE_NAEM_DES;
			SortFactory.orderByNameDes(uiHandler.getCurrnetData(), uiHandler);
			break;
		case R.id.size_des_iv:
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_SIZE_DES);
			defaultOrderStr = SpUtils.FILE_MODE_SIZE_DES;
			SortFactory.orderBySizeAse(uiHandler.getCurrnetData(), uiHandler);
			break;
		case R.id.time_des_iv:
			SpUtils.saveFileOrderMode(SpUtils.FILE_MODE_TIME_DES);
			defaultOrderStr = SpUtils.FILE_MODE_TIME_DES;
			SortFactory.orderByTimeDes(uiHandler.getCurrnetData(), uiHandler);
			break;
		default:
			break;
		}
		// The mode is read back from SpUtils rather than taken from the field, so the highlight
		// reflects what was saved; after a content-area tap it is the unchanged mode.
		defaultOrderStr = SpUtils.getFileOrderMode();
		initView();
		initOrderSytle();
		// Closes after every click; for the content-area tap the window was already dismissed
		// above.
		dismiss();
	}

	/**
	 * Places the popup at the top-left of root's window, with no gravity and zero offsets.
	 */
	public void show(View root) {
		window.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
	}

}
