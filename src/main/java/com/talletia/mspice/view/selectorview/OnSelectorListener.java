/*
 * Callback that receives the tapped child view and its position among its siblings.
 */
package com.talletia.mspice.view.selectorview;

import android.view.View;

public interface OnSelectorListener {

	void onClick(View v, int index);
}
