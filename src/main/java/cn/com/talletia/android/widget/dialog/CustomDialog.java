/*
 * Dialog without a title bar whose content is a layout inflated from a resource id.
 */
package cn.com.talletia.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 内容由布局资源给出的无标题对话框。
 */
public class CustomDialog extends Dialog {

	private View contentView;

	public CustomDialog(Context context) {
		super(context);
		// This must come before any content is set, so it is done in the constructor ahead of
		// initContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 载入布局作为对话框内容 */
	public void initContentView(int layoutResId) {
		contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		setContentView(contentView);
	}

	public View getContentView() {
		return contentView;
	}
}
