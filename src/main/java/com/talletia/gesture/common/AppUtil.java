/*
 * Converts density-independent pixel sizes to screen pixels using the display's density.
 */
package com.talletia.gesture.common;

import android.content.Context;

public class AppUtil {

	/** dp 转 px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		// At density 2.0, 1.3 dp gives 2.6, rounded to 3 px.
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
