/*
 * A LinearLayout that switches its background color between on and normal, and passes the state to
 * its OnSelector children. Color resource ids come from Selector indexes 2 and 3 and are resolved
 * through Resources.getColor on each state change. -1 leaves the background as it is. The indexed
 * forms act only on children and never recolor the layout.
 */
package com.talletia.mspice.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eldetix.mobile.R;

public class SelectorLinearLayout extends LinearLayout implements OnSelector {

	// -1 means no color resource was given
	private int clickedColor = -1;
	private int normalColor = -1;


	public SelectorLinearLayout(Context context) {
		super(context);
	}

	public SelectorLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Selector, 0, 0);
		// This is read with getResourceId, not getColor, so the field holds a resource id that
		// must be resolved before use.
		clickedColor = ta.getResourceId(
				2, -1);
		normalColor = ta.getResourceId(
				3, -1);
		ta.recycle();
	}

	public SelectorLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Selector, 0, 0);
		clickedColor = ta.getResourceId(
				2, -1);
		normalColor = ta.getResourceId(
				3, -1);
		ta.recycle();
	}

	@Override
	public void toNoraml() {
		int cCount = this.getChildCount();
		// Children are reset before this layout's own color is set.
		for (int i = 0; i < cCount; i++) {
			if (getChildAt(i) instanceof OnSelector) {
				((OnSelector) getChildAt(i)).toNoraml();
			}
		}
		if (-1 != normalColor) {
			setBackgroundColor(getContext().getResources().getColor(normalColor));
		}
	}

	@Override
	public void toNoraml(int index) {
		int cCount = this.getChildCount();
		for (int i = 0; i < cCount; i++) {
			if (getChildAt(i) instanceof OnSelector) {
				// Only the child at index is notified, and the break skips any later children.
				if (i == index) {
					((OnSelector) getChildAt(i)).toNoraml(index);
					break;
				}
			}
		}
	}

	@Override
	public void toOn() {
		int cCount = this.getChildCount();
		for (int i = 0; i < cCount; i++) {
			if (getChildAt(i) instanceof OnSelector) {
				((OnSelector) getChildAt(i)).toOn();
			}
		}
		if (-1 != clickedColor) {
			setBackgroundColor(getContext().getResources().getColor(clickedColor));
		}
	}

	@Override
	public void toOn(int index) {
		int cCount = this.getChildCount();
		for (int i = 0; i < cCount; i++) {
			if (getChildAt(i) instanceof OnSelector) {
				// Example: with three OnSelector children and index 1, child 1 gets toOn(1) while
				// children 0 and 2 get toNoraml().
				if (i == index) {
					((OnSelector) getChildAt(i)).toOn(index);
				} else {
					((OnSelector) getChildAt(i)).toNoraml();
				}
			}
		}
	}

}
