/*
 * Keeps one row that points at the last saved connection: write replaces the table's contents and
 * get reads the newest row back.
 */
package com.drasano.bVNC;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The MOST_RECENT table's single row: the id of the connection saved last.
 */
public class MostRecentBean {

	public static final String GEN_TABLE_NAME = "MOST_RECENT";
	static final String CONNECTION_ID = "CONNECTION_ID";
	public static final String GEN_CREATE = "CREATE TABLE " + GEN_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONNECTION_ID + " INTEGER)";

	private final long connectionId;

	MostRecentBean(long connectionId) {
		this.connectionId = connectionId;
	}

	public long getConnectionId() {
		return connectionId;
	}

	/** The most recent connection, or null when none was saved. */
	static MostRecentBean get(SQLiteDatabase db) {
		// Sorting by newest _id with LIMIT 1 means only the latest row counts, even if several
		// rows existed.
		Cursor cursor = db.rawQuery("SELECT " + CONNECTION_ID + " FROM " + GEN_TABLE_NAME
				+ " ORDER BY _id DESC LIMIT 1", null);
		try {
			return cursor.moveToNext() ? new MostRecentBean(cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	static void write(SQLiteDatabase db, long connectionId) {
		// Deleting every row first leaves the table with exactly one row after each write.
		db.delete(GEN_TABLE_NAME, null, null);
		ContentValues row = new ContentValues();
		row.put(CONNECTION_ID, connectionId);
		db.insert(GEN_TABLE_NAME, null, row);
	}
}
