/*
 * A LinearLayout of page-indicator dots. setPage gives the child at the chosen index the point_at
 * background and every other child the point background. onMeasure measures each child before the
 * standard measure pass runs.
 */
package com.talletia.mspice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetix.mobile.R;

@SuppressLint("DrawAllocation")
public class IndexPointView4Desk extends LinearLayout {
	@SuppressWarnings("unused")
	private int num;
	@SuppressWarnings("unused")
	private int space;
	@SuppressWarnings("unused")
	private Context context;

	public IndexPointView4Desk(Context context) {
		this(context, null);
	}

	public IndexPointView4Desk(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexPointView4Desk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
	}

	/**
	 * With three children, setPage(1) highlights the middle dot. An index outside 0 to childCount
	 * minus 1 leaves every dot plain.
	 */
	public void setPage(int count) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (i == count) {
				getChildAt(count).setBackgroundResource(R.drawable.point_at);
			} else {
				getChildAt(i).setBackgroundResource(R.drawable.point);
			}
		}
	}
}
