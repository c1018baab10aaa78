package com.drasano.android.bc;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Gives the device-feature helpers; here the haptic one, which buzzes when an on-screen key is
 * pressed.
 */
public class BCFactory {

	private static final BCFactory instance = new BCFactory();
	private final BCHaptic haptic = new BCHaptic();

	public static BCFactory getInstance() {
		return instance;
	}

	public BCHaptic getBCHaptic() {
		return haptic;
	}

	public static class BCHaptic {
		/** The long-press buzz, whatever the system's or the view's haptic setting. */
		public boolean performLongPressHaptic(View view) {
			return view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
	}
}
