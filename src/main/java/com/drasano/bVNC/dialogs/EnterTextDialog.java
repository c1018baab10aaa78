/*
 * Sends the typed text through the session's SPICE keyboard, then clears the field and closes; the
 * second button only clears the field.
 */
package com.drasano.bVNC.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.drasano.bVNC.input.RemoteSpiceKeyboard;
import com.eldetix.mobile.R;

/**
 * Types a text on the remote desktop, as if it was typed there.
 */
public class EnterTextDialog extends Dialog {

	private final RemoteCanvasActivity activity;
	private EditText text;

	public EnterTextDialog(Context context) {
		super(context);
		// The context must be a RemoteCanvasActivity, or this cast throws.
		activity = (RemoteCanvasActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertext);
		setTitle(R.string.enter_text_title);
		text = (EditText) findViewById(R.id.textEnterText);
		findViewById(R.id.buttonSendText).setOnClickListener(new View.OnClickListener() {
			// getKeyboard is typed RemoteKeyboard, so a cast is needed to reach sendText, and the
			// cast throws if another keyboard is in place.
			public void onClick(View v) {
				((RemoteSpiceKeyboard) activity.getCanvas().getKeyboard()).sendText(text.getText().toString());
				// Clearing the field before dismiss leaves it empty if this dialog is shown again.
				text.setText("");
				dismiss();
			}
		});
		findViewById(R.id.buttonTextDelete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				text.setText("");
			}
		});
	}
}
