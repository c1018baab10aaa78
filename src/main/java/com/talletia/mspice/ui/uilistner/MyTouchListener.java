/*
 * Callback interface that passes only the touched view, with no event details.
 */
package com.talletia.mspice.ui.uilistner;

import android.view.View;

public interface MyTouchListener {
	
	void onTouch(View view);
	
}
