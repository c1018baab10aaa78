/*
 * Converts dp and sp to pixels and reports screen size, using metrics taken from the activity's
 * default display at construction, so later rotation is not reflected.
 */
package com.talletia.mspice.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕方向有关
 */
public class DisplayMetricsAction {

	private static final String TAG = DisplayMetricsAction.class.getSimpleName();

	private DisplayMetrics dm;

	public DisplayMetricsAction(Activity activity) {
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * 将dp转换为px，按符号四舍五入
	 * 
	 * context.getResources().getDisplayMetrics().density以160为基准，如果密度为120，这个值为0.75
	 * 
	 * @param dipValue
	 */
	public static int convertDipOrPx(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 with the value's sign before truncating rounds half away from zero: density
		// 0.75 turns 10 into 8 and -10 into -8.
		return (int) (dipValue * scale + 0.5f * (dipValue >= 0 ? 1 : -1));
	}

	public int dpToPx(int dp) {
		// The cast truncates, so density 1.5 turns 3 dp into 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm); // dp转像素
	}

	public int getDisplayHeight() {
		return dm.heightPixels;
	}

	public int getDisplayWidth() {
		return dm.widthPixels;
	}

	/**
	 * sp转像素
	 * 
	 * @param sp
	 */
	public int spToPx(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
	}

}
