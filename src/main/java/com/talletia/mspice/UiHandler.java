/*
 * Single-method contract for objects that hand out an android.os.Handler.
 */
package com.talletia.mspice;

import android.os.Handler;

public interface UiHandler {
	Handler getUiHandler();
}
