package com.talletia.gesture.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Square gesture area holding the 3x3 grid (GestureDrawline). In edit mode a finished stroke is
 * reported by onGestureCodeInput; in verify mode it is compared with the given code and reported
 * by checkedSuccess or checkedFail. The square fits the room its parent gives.
 */
public class GestureContentView extends FrameLayout {

	private final int blockSize;
	private final GestureDrawline gestureDrawline;

	/** Where its parent sets no bound, a square as wide as the screen's shorter side. */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		this(context, isVerify, passWord, callBack, Math.min(
				context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels));
	}

	/** Where its parent sets no bound, a square of sizePx pixels. */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack, int sizePx) {
		super(context);
		this.blockSize = sizePx;
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.makeMeasureSpec(Math.min(getDefaultSize(blockSize, widthMeasureSpec),
				getDefaultSize(blockSize, heightMeasureSpec)), MeasureSpec.EXACTLY);
		super.onMeasure(size, size);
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
		parent.addView(this, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
	}

	/** Clears the drawn stroke after delayTime ms. */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
