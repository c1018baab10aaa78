/*
 * A LinearLayout container made enabled, clickable and focusable when it is built from XML
 * attributes. The public title and layout fields start as null and are not set here.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talletia.mspice.view.autofit.AutofitTextView;

public class ExtraKeyView extends LinearLayout {
	private static final String TAG = ExtraKeyView.class.getSimpleName();
	private Context context = null;
	public AutofitTextView title = null;
	public LinearLayout layout = null;

	public ExtraKeyView(Context context) {
		super(context);
		this.context = context;
	}

	public ExtraKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only the XML constructor applies these flags; the single-argument constructor keeps the
		// view defaults.
		setButtonAttr();
	}

	private void setButtonAttr() {
		setEnabled(true);
		setClickable(true);
		setFocusable(true);
	}
}
