package com.drasano.bVNC.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.drasano.bVNC.Database;
import com.eldetix.mobile.R;

/**
 * The introduction shown once for each version of the app, until the user asks not to see it
 * again for that version.
 */
public class IntroTextDialog {

	static final String PREFS = "generalSettings";
	static final String KEY_SHOWN_VERSION = "introTextShownVersion";

	/**
	 * Shows the introduction unless it was dismissed for this version. With finishOnClose, closing
	 * it finishes the activity.
	 */
	public static void showIntroTextIfNecessary(final Activity activity, Database database, final boolean finishOnClose) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final int version = versionCode(activity);
		if (prefs.getInt(KEY_SHOWN_VERSION, -1) >= version)
			return;
		new AlertDialog.Builder(activity).setTitle(R.string.intro_title).setMessage(R.string.intro_text)
				.setPositiveButton(R.string.intro_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (finishOnClose)
							activity.finish();
					}
				}).setNegativeButton(R.string.intro_dont_show, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putInt(KEY_SHOWN_VERSION, version).apply();
						if (finishOnClose)
							activity.finish();
					}
				}).show();
	}

	private static int versionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
