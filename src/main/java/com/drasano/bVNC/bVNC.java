/*
 * Fills three fields from the last used connection at start. On Go it copies the edited values
 * back, saves the bean and starts RemoteCanvasActivity with the bean's values, then closes this
 * screen.
 */
package com.drasano.bVNC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldetix.mobile.R;

/**
 * Connection settings: edits the most recent saved connection's name and SPICE address, saves it
 * and opens the session on it.
 */
public class bVNC extends Activity {

	private ConnectionBean connection;
	private EditText nickname, address, port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_spice);
		nickname = (EditText) findViewById(R.id.textNickname);
		address = (EditText) findViewById(R.id.textIP);
		port = (EditText) findViewById(R.id.textPORT);
		connection = loadMostRecent();
		nickname.setText(connection.getNickname());
		address.setText(connection.getSpiceIp());
		port.setText(connection.getSpicePort());
		findViewById(R.id.buttonGO).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connect();
			}
		});
	}

	private ConnectionBean loadMostRecent() {
		Database database = new Database(this);
		try {
			MostRecentBean recent = ConnectionBean.getMostRecent(database.getReadableDatabase());
			ConnectionBean bean = recent == null ? null
					: ConnectionBean.load(database.getReadableDatabase(), recent.getConnectionId(), this);
			// Falls back to a fresh bean when no recent id exists or its row cannot be loaded, so
			// onCreate always has a bean to fill the fields from.
			return bean != null ? bean : new ConnectionBean(this);
		} finally {
			database.close();
		}
	}

	private void connect() {
		String host = address.getText().toString().trim();
		connection.setNickname(nickname.getText().toString().trim());
		// The address is taken from the host only while it is empty, but the SPICE address below
		// is overwritten every time.
		if (connection.getAddress().length() == 0)
			connection.setAddress(host);
		connection.setSpiceIp(host);
		connection.setSpicePort(port.getText().toString().trim());
		connection.saveAndWriteRecent(true);
		Intent intent = new Intent(this, RemoteCanvasActivity.class);
		// The values were copied into the bean before this point, so the session receives the
		// edited ones; finish then removes this screen.
		intent.putExtra("com.drasano.bVNC.CONNECTION", connection.Gen_getValues());
		startActivity(intent);
		finish();
	}
}
