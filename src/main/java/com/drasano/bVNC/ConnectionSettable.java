package com.drasano.bVNC;

/**
 * A dialog that works on the session's connection; the activity hands it the current one each
 * time the dialog is shown.
 */
public interface ConnectionSettable {
	void setConnection(ConnectionBean connection);
}
