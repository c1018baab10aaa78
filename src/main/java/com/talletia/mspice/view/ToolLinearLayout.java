/*
 * A LinearLayout that never consumes touch or hover events itself and reports itself as hovered
 * whatever it is told.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 工具条 ToolBar
 */

public class ToolLinearLayout extends LinearLayout {

	public ToolLinearLayout(Context context) {
		super(context);
	}

	public ToolLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches not taken by a child unhandled here, so they go back to
		// the parent.
		return false;
	}


	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void setHovered(boolean hovered) {
        // The argument is ignored and true is always passed, so the hovered state can never be
        // cleared.
        super.setHovered(true);
	}
}
