package com.drasano.bVNC;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The app's database: saved connections (CONNECTION_BEAN), the most recent one (MOST_RECENT),
 * saved meta keys (META_KEY) and the cloud disk's transfer list (IspaceDownloadTable).
 */
public class Database extends SQLiteOpenHelper {

	static final int DBV_1 = 1;
	static final String DB_NAME = "mspice.db";

	public Database(Context context) {
		super(context, DB_NAME, DBV_1);
	}

	public static int getCurrVer() {
		return DBV_1;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ConnectionBean.GEN_CREATE);
		db.execSQL(MostRecentBean.GEN_CREATE);
		db.execSQL(MetaKeyBean.GEN_CREATE);
		db.execSQL("CREATE TABLE IspaceDownloadTable (url TEXT, filename TEXT, isdirectory TEXT,"
				+ " progress INTEGER, creattime INTEGER, modifytime INTEGER, contentlength INTEGER,"
				+ " isDownload TEXT)");
	}

	/**
	 * Only one version exists so far, so an upgrade starts from empty tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ConnectionBean.GEN_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MostRecentBean.GEN_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MetaKeyBean.GEN_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS IspaceDownloadTable");
		onCreate(db);
	}
}
