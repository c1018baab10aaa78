/*
 * Stand-in for the second VPN SDK (com.sangfor.*): receives the picture of a random code, on the
 * main thread. See SangforAuthManager.
 */
package com.sangfor.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {
	void onShowRandCode(Drawable drawable);
}
