package com.drasano.bVNC;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One saved connection: the cloud-desktop server and the user's encoded credentials, and, once a
 * desktop is started, the SPICE address and options from the server's connect string, plus the
 * session's view settings. Every persisted field lives in a ContentValues keyed by its column of
 * the CONNECTION_BEAN table, so the bean goes to the session activity and back unchanged
 * (Gen_getValues / Gen_populate).
 */
public class ConnectionBean {

	public static final String GEN_TABLE_NAME = "CONNECTION_BEAN";
	public static final String GEN_FIELD__ID = "_id";

	static final String NICKNAME = "NICKNAME", ADDRESS = "ADDRESS", PORT = "PORT", SSHPORT = "SSHPORT",
			USERNAME = "USERNAME", TOKEN = "TOKEN", GESTUREPASSWORD = "GESTUREPASSWORD", IRAIID = "IRAIID",
			SPICEIP = "SPICEIP", SPICEPORT = "SPICEPORT", SPICEDOMAIN = "SPICEDOMAIN", SESSIONKEY = "SESSIONKEY",
			REMAINTIME = "REMAINTIME", VMIP = "VMIP", WMCONF = "WMCONF", WMTEXT = "WMTEXT",
			PROXYPORT = "PROXYPORT", PROXYSPORT = "PROXYSPORT", VMTYPE = "VMTYPE", HOSTIP = "HOSTIP",
			VMID = "VMID", LOGONTYPE = "LOGONTYPE", POOLTYPE = "POOLTYPE", CONNECTIONTYPE = "CONNECTIONTYPE",
			KEEPUSERNAME = "KEEPUSERNAME", KEEPPASSWORD = "KEEPPASSWORD", ENABLESOUND = "ENABLESOUND",
			FOLLOWMOUSE = "FOLLOWMOUSE", FOLLOWPAN = "FOLLOWPAN", ROTATEDPAD = "ROTATEDPAD",
			USEDPADASARROWS = "USEDPADASARROWS", INPUTMODE = "INPUTMODE", COLORMODEL = "COLORMODEL",
			SCALEMODE = "SCALEMODE", EXTRAKEYSTOGGLETYPE = "EXTRAKEYSTOGGLETYPE", LASTMETAKEYID = "LASTMETAKEYID";

	/** The integer columns; every other column but _id is TEXT. */
	private static final String[] INTEGER_COLUMNS = { PORT, SSHPORT, POOLTYPE, CONNECTIONTYPE, KEEPUSERNAME,
			KEEPPASSWORD, ENABLESOUND, FOLLOWMOUSE, FOLLOWPAN, ROTATEDPAD, USEDPADASARROWS,
			EXTRAKEYSTOGGLETYPE, LASTMETAKEYID };
	private static final String[] TEXT_COLUMNS = { NICKNAME, ADDRESS, USERNAME, TOKEN, GESTUREPASSWORD, IRAIID,
			SPICEIP, SPICEPORT, SPICEDOMAIN, SESSIONKEY, REMAINTIME, VMIP, WMCONF, WMTEXT, PROXYPORT,
			PROXYSPORT, VMTYPE, HOSTIP, VMID, LOGONTYPE, INPUTMODE, COLORMODEL, SCALEMODE };

	public static final String GEN_CREATE = createTableSql();

	/** The URI host that names a saved connection, as in spice://com.drasano.bVNC.CONNECTION/3. */
	static final String URI_SAVED_HOST = "com.drasano.bVNC.CONNECTION";

	public static final NewInstance<ConnectionBean> newInstance = new NewInstance<ConnectionBean>() {
		public ConnectionBean get() {
			return new ConnectionBean(SingletonContext.getInstance());
		}
	};

	/** The token the server gave at login; it lives only as long as the bean. */
	public String accessToken;

	private final Context context;
	private final ContentValues values = new ContentValues();

	public ConnectionBean(Context context) {
		this.context = context;
		values.put(PORT, 0);
		values.put(SSHPORT, 0);
		values.put(FOLLOWMOUSE, 1);
		values.put(FOLLOWPAN, 1);
		values.put(EXTRAKEYSTOGGLETYPE, 0);
		values.put(COLORMODEL, com.drasano.bVNC.COLORMODEL.C24bit.nameString());
		values.put(SCALEMODE, ImageView.ScaleType.MATRIX.name());
	}

	private static String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + GEN_TABLE_NAME + " (" + GEN_FIELD__ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : INTEGER_COLUMNS)
			sql.append(", ").append(column).append(" INTEGER");
		for (String column : TEXT_COLUMNS)
			sql.append(", ").append(column).append(" TEXT");
		return sql.append(")").toString();
	}

	/**
	 * Reads every row of the table into list, each into a bean that newInstance makes.
	 */
	public static void getAll(SQLiteDatabase db, String table, ArrayList<ConnectionBean> list,
			NewInstance<ConnectionBean> newInstance) {
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY " + GEN_FIELD__ID, null);
		try {
			while (cursor.moveToNext()) {
				ConnectionBean bean = newInstance.get();
				bean.Gen_populate(cursor);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * The saved bean with the given id, or null.
	 */
	static ConnectionBean load(SQLiteDatabase db, long id, Context context) {
		Cursor cursor = db.rawQuery("SELECT * FROM " + GEN_TABLE_NAME + " WHERE " + GEN_FIELD__ID + " = ?",
				new String[] { String.valueOf(id) });
		try {
			if (!cursor.moveToNext())
				return null;
			ConnectionBean bean = new ConnectionBean(context);
			bean.Gen_populate(cursor);
			return bean;
		} finally {
			cursor.close();
		}
	}

	public static MostRecentBean getMostRecent(SQLiteDatabase db) {
		return MostRecentBean.get(db);
	}

	/**
	 * For a URI that names a saved connection (spice://com.drasano.bVNC.CONNECTION/&lt;id&gt;) that
	 * connection; for any other URI, or an id not saved, a new bean.
	 */
	public static ConnectionBean createLoadFromUri(Uri uri, Context context) {
		ConnectionBean bean = null;
		if (uri != null && uri.getHost() != null && uri.getHost().startsWith(URI_SAVED_HOST)) {
			String id = uri.getLastPathSegment();
			if (id != null && TextUtils.isDigitsOnly(id)) {
				Database database = new Database(context);
				try {
					bean = load(database.getReadableDatabase(), Long.parseLong(id), context);
				} finally {
					database.close();
				}
			}
		}
		return bean != null ? bean : new ConnectionBean(context);
	}

	/**
	 * Takes the SPICE address from a URI such as spice://user@host:5900?password=key&amp;name=Office.
	 */
	public void parseFromUri(Uri uri) {
		String host = uri.getHost();
		if (!TextUtils.isEmpty(host)) {
			setAddress(host);
			setSpiceIp(host);
		}
		if (uri.getPort() > 0) {
			setPort(uri.getPort());
			setSpicePort(String.valueOf(uri.getPort()));
		}
		if (!TextUtils.isEmpty(uri.getUserInfo()))
			setUserName(uri.getUserInfo());
		String password = uri.getQueryParameter("password");
		if (password != null)
			setSessionKey(password);
		String name = uri.getQueryParameter("name");
		if (name != null)
			setNickname(name);
	}

	public boolean isSaved() {
		return get_Id() > 0;
	}

	/**
	 * A session can start once the bean names a host; the address is checked when it connects.
	 */
	public boolean isReadyForConnection() {
		return !TextUtils.isEmpty(getAddress()) || !TextUtils.isEmpty(getSpiceIp());
	}

	/**
	 * Inserts the bean, or updates its row when it is saved already.
	 */
	public void save(SQLiteDatabase db) {
		save(db, Gen_getValues());
	}

	private void save(SQLiteDatabase db, ContentValues row) {
		row.remove(GEN_FIELD__ID);
		if (isSaved()) {
			db.update(GEN_TABLE_NAME, row, GEN_FIELD__ID + " = ?", new String[] { String.valueOf(get_Id()) });
		} else {
			long id = db.insert(GEN_TABLE_NAME, null, row);
			if (id > 0)
				values.put(GEN_FIELD__ID, id);
		}
	}

	/**
	 * Saves the bean and records it as the most recent connection. With saveEmpty false, fields
	 * that are empty here leave the stored values as they are.
	 */
	public void saveAndWriteRecent(boolean saveEmpty) {
		Database database = new Database(context);
		SQLiteDatabase db = database.getWritableDatabase();
		try {
			ContentValues row = Gen_getValues();
			if (!saveEmpty && isSaved()) {
				Iterator<Map.Entry<String, Object>> it = row.valueSet().iterator();
				while (it.hasNext()) {
					Object value = it.next().getValue();
					if (value == null || "".equals(value))
						it.remove();
				}
			}
			save(db, row);
			MostRecentBean.write(db, get_Id());
		} finally {
			database.close();
		}
	}

	public void Gen_delete(SQLiteDatabase db) {
		db.delete(GEN_TABLE_NAME, GEN_FIELD__ID + " = ?", new String[] { String.valueOf(get_Id()) });
		values.remove(GEN_FIELD__ID);
	}

	/** A copy of every persisted field, _id included once the bean is saved. */
	public ContentValues Gen_getValues() {
		return new ContentValues(values);
	}

	/** Takes every field that the given values hold; null leaves the bean as it is. */
	public void Gen_populate(ContentValues from) {
		if (from != null)
			values.putAll(from);
	}

	void Gen_populate(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String column = cursor.getColumnName(i);
			if (cursor.isNull(i))
				values.putNull(column);
			else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER)
				values.put(column, cursor.getLong(i));
			else
				values.put(column, cursor.getString(i));
		}
	}

	private String text(String column) {
		String value = values.getAsString(column);
		return value == null ? "" : value;
	}

	private long number(String column) {
		Long value = values.getAsLong(column);
		return value == null ? 0 : value;
	}

	private boolean flag(String column) {
		return number(column) != 0;
	}

	private void putFlag(String column, boolean value) {
		values.put(column, value ? 1 : 0);
	}

	public long get_Id() {
		return number(GEN_FIELD__ID);
	}

	public String getNickname() { return text(NICKNAME); }
	public void setNickname(String nickname) { values.put(NICKNAME, nickname); }
	public String getAddress() { return text(ADDRESS); }
	public void setAddress(String address) { values.put(ADDRESS, address); }
	public int getPort() { return (int) number(PORT); }
	public void setPort(int port) { values.put(PORT, port); }
	public int getSshPort() { return (int) number(SSHPORT); }
	public void setSshPort(int sshPort) { values.put(SSHPORT, sshPort); }
	public String getUserName() { return text(USERNAME); }
	public void setUserName(String userName) { values.put(USERNAME, userName); }
	/** The encoded password. */
	public String getToken() { return text(TOKEN); }
	public void setToken(String token) { values.put(TOKEN, token); }
	public String getGesturePassword() { return text(GESTUREPASSWORD); }
	public void setGesturePassword(String gesturePassword) { values.put(GESTUREPASSWORD, gesturePassword); }
	public String getIraiId() { return text(IRAIID); }
	public void setIraiId(String iraiId) { values.put(IRAIID, iraiId); }
	public String getSpiceIp() { return text(SPICEIP); }
	public void setSpiceIp(String spiceIp) { values.put(SPICEIP, spiceIp); }
	public String getSpicePort() { return text(SPICEPORT); }
	public void setSpicePort(String spicePort) { values.put(SPICEPORT, spicePort); }
	public String getSpiceDomain() { return text(SPICEDOMAIN); }
	public void setSpiceDomain(String spiceDomain) { values.put(SPICEDOMAIN, spiceDomain); }
	public String getSessionKey() { return text(SESSIONKEY); }
	public void setSessionKey(String sessionKey) { values.put(SESSIONKEY, sessionKey); }
	/** Minutes left in the session, as the server gave them. */
	public String getRemainTime() { return text(REMAINTIME); }
	public void setRemainTime(String remainTime) { values.put(REMAINTIME, remainTime); }
	public String getVmIp() { return text(VMIP); }
	public void setVmIp(String vmIp) { values.put(VMIP, vmIp); }
	public String getWmConf() { return text(WMCONF); }
	public void setWmConf(String wmConf) { values.put(WMCONF, wmConf); }
	public String getWmText() { return text(WMTEXT); }
	public void setWmText(String wmText) { values.put(WMTEXT, wmText); }
	public String getProxyPort() { return text(PROXYPORT); }
	public void setProxyPort(String proxyPort) { values.put(PROXYPORT, proxyPort); }
	public String getProxySport() { return text(PROXYSPORT); }
	public void setProxySport(String proxySport) { values.put(PROXYSPORT, proxySport); }
	public String getVMType() { return text(VMTYPE); }
	public void setVMType(String vmType) { values.put(VMTYPE, vmType); }
	public String getHostIP() { return text(HOSTIP); }
	public void setHostIP(String hostIP) { values.put(HOSTIP, hostIP); }
	public String getVMid() { return text(VMID); }
	public void setVMid(String vmId) { values.put(VMID, vmId); }
	public void setLogOnType(String logOnType) { values.put(LOGONTYPE, logOnType); }
	public int getPoolType() { return (int) number(POOLTYPE); }
	public void setPoolType(int poolType) { values.put(POOLTYPE, poolType); }
	public void setConnectionType(int connectionType) { values.put(CONNECTIONTYPE, connectionType); }
	public void setKeepUserName(boolean keepUserName) { putFlag(KEEPUSERNAME, keepUserName); }
	public void setKeepPassword(boolean keepPassword) { putFlag(KEEPPASSWORD, keepPassword); }
	public void setEnableSound(boolean enableSound) { putFlag(ENABLESOUND, enableSound); }
	public boolean getFollowMouse() { return flag(FOLLOWMOUSE); }
	public void setFollowMouse(boolean followMouse) { putFlag(FOLLOWMOUSE, followMouse); }
	public void setFollowPan(boolean followPan) { putFlag(FOLLOWPAN, followPan); }
	public boolean getRotateDpad() { return flag(ROTATEDPAD); }
	public boolean getUseDpadAsArrows() { return flag(USEDPADASARROWS); }
	public void setInputMode(String inputMode) { values.put(INPUTMODE, inputMode); }
	public String getColorModel() { return text(COLORMODEL); }
	public void setColorModel(String colorModel) { values.put(COLORMODEL, colorModel); }
	/** 1 shows the extra keys, 0 hides them. */
	public int getExtraKeysToggleType() { return (int) number(EXTRAKEYSTOGGLETYPE); }
	public void setExtraKeysToggleType(int type) { values.put(EXTRAKEYSTOGGLETYPE, type); }
	public long getLastMetaKeyId() { return number(LASTMETAKEYID); }
	public void setLastMetaKeyId(long id) { values.put(LASTMETAKEYID, id); }

	public ImageView.ScaleType getScaleMode() {
		try {
			return ImageView.ScaleType.valueOf(text(SCALEMODE));
		} catch (IllegalArgumentException e) {
			return ImageView.ScaleType.MATRIX;
		}
	}

	public void setScaleMode(ImageView.ScaleType scaleMode) {
		values.put(SCALEMODE, scaleMode.name());
	}
}
