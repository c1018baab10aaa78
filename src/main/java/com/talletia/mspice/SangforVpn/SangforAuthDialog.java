/*
 * An AlertDialog builder whose createDialog sets the title and a caller-supplied content view in
 * one call.
 */
package com.talletia.mspice.SangforVpn;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class SangforAuthDialog extends AlertDialog.Builder {

	public SangforAuthDialog(Context context) {
		super(context);
	}
	
	public void createDialog(CharSequence title, View view){
		setTitle(title);
		setView(view);
	}

}
