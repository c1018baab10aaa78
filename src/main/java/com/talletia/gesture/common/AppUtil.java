package com.talletia.gesture.common;

import android.content.Context;

import com.talletia.mspice.util.DisplayMetricsAction;

public class AppUtil {

	/** dp 转 px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		return DisplayMetricsAction.convertDipOrPx(context, Math.round(dpValue));
	}
}
