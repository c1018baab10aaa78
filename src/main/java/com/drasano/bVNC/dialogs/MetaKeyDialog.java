/*
 * Turns four check boxes and a key spinner into a MetaKeyBean, saves it, records it on the
 * connection handed in through setConnection, and sends it through the canvas keyboard. The
 * spinner lists MetaKeyBean's key names, so its position is the index that create expects.
 */
package com.drasano.bVNC.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.drasano.bVNC.ConnectionBean;
import com.drasano.bVNC.ConnectionSettable;
import com.drasano.bVNC.Database;
import com.drasano.bVNC.MetaKeyBean;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.R;

/**
 * Builds a key with modifiers (Ctrl, Alt, Shift, Super and a key from the list) and sends it. The
 * key is kept in the META_KEY table and becomes the connection's last meta key, which the menu
 * can send again.
 */
public class MetaKeyDialog extends Dialog implements ConnectionSettable {

	public static final String[] EMPTY_ARGS = new String[0];

	private final RemoteCanvasActivity activity;
	private ConnectionBean connection;
	private CheckBox ctrl, alt, shift, superKey;
	private Spinner keys;

	public MetaKeyDialog(Context context) {
		super(context);
		// The context must be a RemoteCanvasActivity, which also supplies the database and the
		// canvas.
		activity = (RemoteCanvasActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metakey);
		setTitle(R.string.meta_key_title);
		ctrl = (CheckBox) findViewById(R.id.checkboxCtrl);
		alt = (CheckBox) findViewById(R.id.checkboxAlt);
		shift = (CheckBox) findViewById(R.id.checkboxShift);
		superKey = (CheckBox) findViewById(R.id.checkboxSuper);
		keys = (Spinner) findViewById(R.id.spinnerKeySelect);
		// This is the same list MetaKeyBean keeps, in the same order, so spinner positions match
		// create's indexes.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, MetaKeyBean.getKeyNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		keys.setAdapter(adapter);
		findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	public void setConnection(ConnectionBean connection) {
		this.connection = connection;
	}

	private void send() {
		// Each checked box adds its bit, so Ctrl and Shift together give 5.
		int flags = (ctrl.isChecked() ? MetaKeyBean.CTRL_MASK : 0) | (alt.isChecked() ? MetaKeyBean.ALT_MASK : 0)
				| (shift.isChecked() ? MetaKeyBean.SHIFT_MASK : 0) | (superKey.isChecked() ? MetaKeyBean.SUPER_MASK : 0);
		MetaKeyBean key = MetaKeyBean.create(flags, keys.getSelectedItemPosition());
		Database database = activity.getDatabase();
		// Saving first gives the key its row id, which the connection then stores.
		key.save(database.getWritableDatabase());
		// Without a connection the key is still saved and sent, but it is not remembered.
		if (connection != null) {
			connection.setLastMetaKeyId(key.get_Id());
			connection.save(database.getWritableDatabase());
		}
		// The database is closed only after both writes; sending the key needs no database.
		database.close();
		activity.getCanvas().getKeyboard().sendMetaKey(key);
		dismiss();
	}
}
