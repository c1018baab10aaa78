package com.talletia.gesture.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Square gesture area holding the 3x3 grid (GestureDrawline). In edit mode a finished stroke is
 * reported by onGestureCodeInput; in verify mode it is compared with the given code and reported
 * by checkedSuccess or checkedFail.
 */
public class GestureContentView extends FrameLayout {

	private final int blockSize;
	private final GestureDrawline gestureDrawline;

	/** A square as wide as the screen's shorter side. */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		this(context, isVerify, passWord, callBack, Math.min(
				context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels));
	}

	/** A square of sizePx pixels. */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack, int sizePx) {
		super(context);
		this.blockSize = sizePx;
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(sizePx, sizePx));
	}

	/** Shows this view in parent, in place of any gesture view shown there before. */
	public void setParentView(ViewGroup parent) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i) instanceof GestureContentView) {
				parent.removeViewAt(i);
			}
		}
		parent.addView(this, new ViewGroup.LayoutParams(blockSize, blockSize));
	}

	/** Clears the drawn stroke after delayTime ms. */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
