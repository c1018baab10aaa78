package com.drasano.bVNC;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eldetix.mobile.R;

public class Utils {

	public static boolean isNullOrEmptry(String s) {
		return s == null || s.length() == 0;
	}

	/** True for a free build, whose package name says so. */
	public static boolean isFree(Context context) {
		return context.getPackageName().toLowerCase().contains("free");
	}

	public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/**
	 * Shows the message; closing it finishes the activity. Nothing is shown once the activity is
	 * finishing.
	 */
	public static void showFatalErrorMessage(final Activity activity, String message) {
		if (activity.isFinishing())
			return;
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}
}
