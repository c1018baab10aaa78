/*
 * Static lookups of drawables and strings by resource id through the context held by
 * SingletonContext.
 */
package com.talletia.mspice.util;

import android.graphics.drawable.Drawable;

public class MyRInfo {

	private static final String TAG = MyRInfo.class.getSimpleName();

	public static final int INVALID_RESOURCE = -1;

	private MyRInfo() {
	}

	public static Drawable getDrawableByID(int id) {
		return SingletonContext.getInstance().getResources().getDrawable(id);
	}

	public static String getStringByID(int id) {
		return SingletonContext.getInstance().getResources().getString(id);
	}

}
