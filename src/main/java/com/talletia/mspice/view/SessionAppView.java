/*
 * Inflates the session-app layout and binds its name label and its restart and start buttons to
 * fields of the base class, which also receives the width and height.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.mobile.R;

/**
 * 应用图标
 */
public class SessionAppView extends AVirtualDeskView {
	private static final String TAG = SessionAppView.class.getSimpleName();

	public SessionAppView(Context context, int width, int height) {
		super(context, width, height);
	}

	public View findView() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_session_app, null);
		// These fields are declared in the base class and are set here rather than returned.
		nameView = (TextView) rootView
				.findViewById(R.id.view_session_app_name);
		restartButton = (Button) rootView
				.findViewById(R.id.view_session_app_type);
		startButton = (Button) rootView
				.findViewById(R.id.view_session_app_button);



		return rootView;
	}

}
