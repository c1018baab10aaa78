/*
 * Shows a full-screen popup offering camera, picture and file icons. init inflates the layout and
 * builds the PopupWindow. Each icon's listener only closes the popup. show places it at the
 * top-left of the given root's window.
 */
package com.talletia.ispace.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eldetix.mobile.R;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;

public class UploadView {

	private Activity activity = null;
	private PopupWindow window = null;
	private ISpaceUiHandler uiHandler = null;
	private View view;
	private ImageView cameraIv, picIv, fileIv;

	public UploadView(Activity activity,ISpaceUiHandler uiHandler) {
		this.activity = activity;
		this.uiHandler = uiHandler;
		init();
	}

	private void init() {
		view = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_upload, null);
		cameraIv = (ImageView) view.findViewById(R.id.upload_camera_iv);
		picIv = (ImageView) view.findViewById(R.id.upload_pic_iv);
		fileIv = (ImageView) view.findViewById(R.id.upload_file_iv);
		// None of the three listeners starts an upload; each one only calls dismiss.
		cameraIv.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View clicked) {
				dismiss();
			}
		});
		
		picIv.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View clicked) {
				dismiss();
			}
		});
		
		fileIv.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View clicked) {
				dismiss();
			}
		});
		// The window is created after the listeners are set, so show and dismiss need init to have
		// finished, which the constructor guarantees.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setOutsideTouchable(false);
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void dismiss() {
		window.dismiss();
	}

	public void show(View root) {
		window.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
	}

}
