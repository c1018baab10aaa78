/*
 * Builds modifier-plus-key combinations over a fixed list of 66 keys and stores each one in
 * META_KEY once per description. The static block fills the name and code lists side by side.
 * create turns a list index and a modifier mask into a description and a SpiceKeyboardMapper scan
 * code. save then reuses a row with that description or inserts a new one.
 */
package com.drasano.bVNC;

import android.content.ContentValues;
import android.database.Cursor;

import com.talletia.mspice.input.SpiceKeyboardMapper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A key with modifiers held around it (Ctrl-Alt-Del and the like), as the meta key dialog builds
 * it and the META_KEY table keeps it.
 */
public class MetaKeyBean {

	public static final String GEN_TABLE_NAME = "META_KEY";
	static final String KEYDESC = "KEYDESC", METAFLAGS = "METAFLAGS", SCANCODE = "SCANCODE";
	public static final String GEN_CREATE = "CREATE TABLE " + GEN_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEYDESC + " TEXT, " + METAFLAGS + " INTEGER, "
			+ SCANCODE + " INTEGER)";

	public static final int CTRL_MASK = 1, ALT_MASK = 2, SHIFT_MASK = 4, SUPER_MASK = 8;

	/** The keys the dialog offers: their names, and their app key codes (SpiceKeyboardMapper). */
	private static final List<String> keyNames = new ArrayList<String>();
	private static final List<Integer> keyCodes = new ArrayList<Integer>();

	static {
		// Paired with codes by position, so both arrays must keep the same length and order;
		// Delete lands at index 4.
		String[] names = { "Esc", "Tab", "Enter", "Backspace", "Delete", "Insert", "Home", "End", "Page Up",
				"Page Down", "Up", "Down", "Left", "Right", "Space", "Pause", "SysRq", "Scroll Lock" };
		int[] codes = { 58, 67, 73, 74, 75, 55, 57, 56, 61, 62, 69, 70, 71, 72, 68, 54, 52, 53 };
		for (int i = 0; i < names.length; i++)
			addKey(names[i], codes[i]);
		// F1 to F12 take indexes 18 to 29, letters take 30 to 55 and digits take 56 to 65.
		for (int i = 1; i <= 12; i++)
			addKey("F" + i, SpiceKeyboardMapper.CUSTOM_KEYCODE_F1 + i - 1);
		for (char c = 'A'; c <= 'Z'; c++)
			addKey(String.valueOf(c), SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_A + c - 'A');
		for (int i = 0; i <= 9; i++)
			addKey(String.valueOf(i), SpiceKeyboardMapper.CUSTOM_KEYCODE_0 + i);
	}

	private static void addKey(String name, int customCode) {
		keyNames.add(name);
		keyCodes.add(customCode);
	}

	/**
	 * Must stay below the static block: static fields initialise in textual order, and before the
	 * block runs the list is empty, so indexOf gives -1 and create throws.
	 */
	public static final MetaKeyBean keyCtrlAltDel = create(CTRL_MASK | ALT_MASK, keyNames.indexOf("Delete"));

	public static final NewInstance<MetaKeyBean> NEW = new NewInstance<MetaKeyBean>() {
		public MetaKeyBean get() {
			return new MetaKeyBean();
		}
	};

	private long _id;
	private String keyDesc;
	private int metaFlags;
	private int scanCode;

	public static List<String> getKeyNames() {
		return keyNames;
	}

	/** The key at keyIndex in getKeyNames(), with the modifiers in metaFlags; not saved yet. */
	public static MetaKeyBean create(int metaFlags, int keyIndex) {
		MetaKeyBean bean = new MetaKeyBean();
		bean.metaFlags = metaFlags;
		// keyIndex must lie in 0 to 65, or get throws.
		bean.scanCode = SpiceKeyboardMapper.getInstance().getCustomKeyCode(keyCodes.get(keyIndex));
		// Prefixes always keep the order Ctrl, Alt, Shift, Super; flags 3 with index 4 give
		// Ctrl-Alt-Delete.
		StringBuilder desc = new StringBuilder();
		if ((metaFlags & CTRL_MASK) != 0)
			desc.append("Ctrl-");
		if ((metaFlags & ALT_MASK) != 0)
			desc.append("Alt-");
		if ((metaFlags & SHIFT_MASK) != 0)
			desc.append("Shift-");
		if ((metaFlags & SUPER_MASK) != 0)
			desc.append("Super-");
		bean.keyDesc = desc.append(keyNames.get(keyIndex)).toString();
		return bean;
	}

	public static void Gen_populateFromCursor(Cursor cursor, ArrayList<MetaKeyBean> list,
			NewInstance<MetaKeyBean> newInstance) {
		// Reads from the cursor's current position to its end, so a fresh cursor yields every row;
		// a missing column throws, and the caller closes the cursor.
		while (cursor.moveToNext()) {
			MetaKeyBean bean = newInstance.get();
			bean._id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			bean.keyDesc = cursor.getString(cursor.getColumnIndexOrThrow(KEYDESC));
			bean.metaFlags = cursor.getInt(cursor.getColumnIndexOrThrow(METAFLAGS));
			bean.scanCode = cursor.getInt(cursor.getColumnIndexOrThrow(SCANCODE));
			list.add(bean);
		}
	}

	/**
	 * Stores the key unless a row with the same description exists, and returns its row id.
	 */
	public long save(SQLiteDatabase db) {
		ArrayList<MetaKeyBean> found = new ArrayList<MetaKeyBean>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + GEN_TABLE_NAME + " WHERE " + KEYDESC + " = ?",
				new String[] { keyDesc });
		Gen_populateFromCursor(cursor, found, NEW);
		cursor.close();
		// A description fixes both the flags and the key, so a match is the same combination; only
		// its id is taken and that row is left as it is.
		if (found.size() > 0) {
			_id = found.get(0)._id;
		} else {
			ContentValues row = new ContentValues();
			row.put(KEYDESC, keyDesc);
			row.put(METAFLAGS, metaFlags);
			row.put(SCANCODE, scanCode);
			_id = db.insert(GEN_TABLE_NAME, null, row);
		}
		return _id;
	}

	public long get_Id() {
		return _id;
	}

	public int getMetaFlags() {
		return metaFlags;
	}

	public int getScanCode() {
		return scanCode;
	}
}
