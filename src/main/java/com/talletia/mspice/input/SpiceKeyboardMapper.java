/*
 * Maps the app's own key numbers 0 to 75 onto keyboard scan codes through one shared array, and
 * forwards key input to a single registered listener. The get*Eventes helpers build key
 * combinations as lists of scan codes, which processCustomKeyEvent plays as presses in order and
 * releases in reverse. Chinese characters and punctuation go through processZhUnicodeKeyEvent
 * instead, as hex code-point strings. The one instance is created lazily by getInstance and fills
 * the table in its constructor, and every lookup relies on that having happened.
 */
package com.talletia.mspice.input;

import com.talletia.mspice.util.Logcat;

import java.util.ArrayList;
import java.util.List;

public class SpiceKeyboardMapper {
	public static final String TAG = SpiceKeyboardMapper.class.getSimpleName();

	/**
	 * Custom key numbers are indices into scankeyMapExt; together they cover 0 through 75 with
	 * each value used exactly once, so initScankeyMap fills every table slot.
	 */
	public static final int CUSTOM_KEYCODE_ESC = 58;
	public static final int CUSTOM_KEYCODE_1 = 1;
	public static final int CUSTOM_KEYCODE_2 = 2;
	public static final int CUSTOM_KEYCODE_3 = 3;
	public static final int CUSTOM_KEYCODE_4 = 4;
	public static final int CUSTOM_KEYCODE_5 = 5;
	public static final int CUSTOM_KEYCODE_6 = 6;
	public static final int CUSTOM_KEYCODE_7 = 7;
	public static final int CUSTOM_KEYCODE_8 = 8;
	public static final int CUSTOM_KEYCODE_9 = 9;
	public static final int CUSTOM_KEYCODE_0 = 0;
	public static final int CUSTOM_KEYCODE_BACKSPACE = 74;
	public static final int CUSTOM_KEYCODE_TAB = 67;
	public static final int CUSTOM_KEYCODE_CAPS_LOCK = 59;
	public static final int CUSTOM_KEYCODE_L_SHIFT = 65;
	public static final int CUSTOM_KEYCODE_L_CTRL = 48;
	public static final int CUSTOM_KEYCODE_L_WIN = 50;
	public static final int CUSTOM_KEYCODE_L_ALT = 63;
	public static final int CUSTOM_KEYCODE_SPACE = 68;
	public static final int CUSTOM_KEYCODE_R_CTRL = 49;
	public static final int CUSTOM_KEYCODE_R_WIN = 51;
	public static final int CUSTOM_KEYCODE_R_ALT = 64;
	public static final int CUSTOM_KEYCODE_ENTER = 73;
	public static final int CUSTOM_KEYCODE_R_SHIFT = 66;
	public static final int CUSTOM_KEYCODE_UP = 69;
	public static final int CUSTOM_KEYCODE_DOWN = 70;
	public static final int CUSTOM_KEYCODE_LEFT = 71;
	public static final int CUSTOM_KEYCODE_RIGHT = 72;
	public static final int CUSTOM_KEYCODE_DELETE = 75;
	public static final int CUSTOM_KEYCODE_INSERT = 55;
	public static final int CUSTOM_KEYCODE_PAUSE = 54;
	public static final int CUSTOM_KEYCODE_NUM_LOCK = 60;
	public static final int CUSTOM_KEYCODE_HOME = 57;
	public static final int CUSTOM_KEYCODE_END = 56;
	public static final int CUSTOM_KEYCODE_PAGEUP = 61;
	public static final int CUSTOM_KEYCODE_PAGEDOWN = 62;
	public static final int CUSTOM_KEYCODE_KEY_A = 10;
	public static final int CUSTOM_KEYCODE_KEY_B = 11;
	public static final int CUSTOM_KEYCODE_KEY_C = 12;
	public static final int CUSTOM_KEYCODE_KEY_D = 13;
	public static final int CUSTOM_KEYCODE_KEY_E = 14;
	public static final int CUSTOM_KEYCODE_KEY_F = 15;
	public static final int CUSTOM_KEYCODE_KEY_G = 16;
	public static final int CUSTOM_KEYCODE_KEY_H = 17;
	public static final int CUSTOM_KEYCODE_KEY_I = 18;
	public static final int CUSTOM_KEYCODE_KEY_J = 19;
	public static final int CUSTOM_KEYCODE_KEY_K = 20;
	public static final int CUSTOM_KEYCODE_KEY_L = 21;
	public static final int CUSTOM_KEYCODE_KEY_M = 22;
	public static final int CUSTOM_KEYCODE_KEY_N = 23;
	public static final int CUSTOM_KEYCODE_KEY_O = 24;
	public static final int CUSTOM_KEYCODE_KEY_P = 25;
	public static final int CUSTOM_KEYCODE_KEY_Q = 26;
	public static final int CUSTOM_KEYCODE_KEY_R = 27;
	public static final int CUSTOM_KEYCODE_KEY_S = 28;
	public static final int CUSTOM_KEYCODE_KEY_T = 29;
	public static final int CUSTOM_KEYCODE_KEY_U = 30;
	public static final int CUSTOM_KEYCODE_KEY_V = 31;
	public static final int CUSTOM_KEYCODE_KEY_W = 32;
	public static final int CUSTOM_KEYCODE_KEY_X = 33;
	public static final int CUSTOM_KEYCODE_KEY_Y = 34;
	public static final int CUSTOM_KEYCODE_KEY_Z = 35;
	public static final int CUSTOM_KEYCODE_SYSRQ = 52;
	public static final int CUSTOM_KEYCODE_SCROLLLOCK = 53;
	public static final int CUSTOM_KEYCODE_F1 = 36;
	public static final int CUSTOM_KEYCODE_F2 = 37;
	public static final int CUSTOM_KEYCODE_F3 = 38;
	public static final int CUSTOM_KEYCODE_F4 = 39;
	public static final int CUSTOM_KEYCODE_F5 = 40;
	public static final int CUSTOM_KEYCODE_F6 = 41;
	public static final int CUSTOM_KEYCODE_F7 = 42;
	public static final int CUSTOM_KEYCODE_F8 = 43;
	public static final int CUSTOM_KEYCODE_F9 = 44;
	public static final int CUSTOM_KEYCODE_F10 = 45;
	public static final int CUSTOM_KEYCODE_F11 = 46;
	public static final int CUSTOM_KEYCODE_F12 = 47;

	/**
	 * Table length, one past the largest custom number (75 for Delete); getExtendedKeyCode treats
	 * anything outside 0..75 as unmapped.
	 */
	protected static final int SCANCODE_ARRAY_MAX = 76;

	/**
	 * Scan codes that initScankeyMap stores per custom key. None of them is 0, so a 0 from
	 * getExtendedKeyCode can only mean the input was out of range.
	 */
	protected static final int SCANCODE_KEY_ESC = 1;
	protected static final int SCANCODE_KEY_1 = 2;
	protected static final int SCANCODE_KEY_2 = 3;
	protected static final int SCANCODE_KEY_3 = 4;
	protected static final int SCANCODE_KEY_4 = 5;
	protected static final int SCANCODE_KEY_5 = 6;
	protected static final int SCANCODE_KEY_6 = 7;
	protected static final int SCANCODE_KEY_7 = 8;
	protected static final int SCANCODE_KEY_8 = 9;
	protected static final int SCANCODE_KEY_9 = 10;
	protected static final int SCANCODE_KEY_0 = 11;
	protected static final int SCANCODE_KEY_BACKSPACE = 14;
	protected static final int SCANCODE_KEY_TAB = 15;
	protected static final int SCANCODE_KEY_CAPS_LOCK = 58;
	protected static final int SCANCODE_KEY_L_SHIFT = 42;
	protected static final int SCANCODE_KEY_L_CTRL = 29;
	/**
	 * Several codes, such as 347 here, are above 255, so table entries and the produced key lists
	 * need full ints rather than bytes.
	 */
	protected static final int SCANCODE_KEY_L_WIN = 347;
	protected static final int SCANCODE_KEY_L_ALT = 56;
	protected static final int SCANCODE_KEY_SPACE = 57;
	protected static final int SCANCODE_KEY_R_CTRL = 285;
	protected static final int SCANCODE_KEY_R_WIN = 348;
	protected static final int SCANCODE_KEY_R_ALT = 312;
	protected static final int SCANCODE_KEY_ENTER = 28;
	protected static final int SCANCODE_KEY_R_SHIFT = 54;
	protected static final int SCANCODE_KEY_UP = 328;
	protected static final int SCANCODE_KEY_DOWN = 336;
	protected static final int SCANCODE_KEY_LEFT = 331;
	protected static final int SCANCODE_KEY_RIGHT = 333;
	protected static final int SCANCODE_KEY_DELETE = 339;
	protected static final int SCANCODE_KEY_INSERT = 338;
	protected static final int SCANCODE_KEY_PAUSE = 350;
	protected static final int SCANCODE_KEY_NUM_LOCK = 69;
	protected static final int SCANCODE_KEY_HOME = 327;
	protected static final int SCANCODE_KEY_END = 335;
	protected static final int SCANCODE_KEY_PAGEUP = 329;
	protected static final int SCANCODE_KEY_PAGEDOWN = 337;
	protected static final int SCANCODE_KEY_A = 30;
	protected static final int SCANCODE_KEY_B = 48;
	protected static final int SCANCODE_KEY_C = 46;
	protected static final int SCANCODE_KEY_D = 32;
	protected static final int SCANCODE_KEY_E = 18;
	protected static final int SCANCODE_KEY_F = 33;
	protected static final int SCANCODE_KEY_G = 34;
	protected static final int SCANCODE_KEY_H = 35;
	protected static final int SCANCODE_KEY_I = 23;
	protected static final int SCANCODE_KEY_J = 36;
	protected static final int SCANCODE_KEY_K = 37;
	protected static final int SCANCODE_KEY_L = 38;
	protected static final int SCANCODE_KEY_M = 50;
	protected static final int SCANCODE_KEY_N = 49;
	protected static final int SCANCODE_KEY_O = 24;
	protected static final int SCANCODE_KEY_P = 25;
	protected static final int SCANCODE_KEY_Q = 16;
	protected static final int SCANCODE_KEY_R = 19;
	protected static final int SCANCODE_KEY_S = 31;
	protected static final int SCANCODE_KEY_T = 20;
	protected static final int SCANCODE_KEY_U = 22;
	protected static final int SCANCODE_KEY_V = 47;
	protected static final int SCANCODE_KEY_W = 17;
	protected static final int SCANCODE_KEY_X = 45;
	protected static final int SCANCODE_KEY_Y = 21;
	protected static final int SCANCODE_KEY_Z = 44;
	protected static final int SCANCODE_KEY_SYSRQ = 311;
	protected static final int SCANCODE_KEY_SCROLLLOCK = 70;
	protected static final int SCANCODE_KEY_F1 = 59;
	protected static final int SCANCODE_KEY_F2 = 60;
	protected static final int SCANCODE_KEY_F3 = 61;
	protected static final int SCANCODE_KEY_F4 = 62;
	protected static final int SCANCODE_KEY_F5 = 63;
	protected static final int SCANCODE_KEY_F6 = 64;
	protected static final int SCANCODE_KEY_F7 = 65;
	protected static final int SCANCODE_KEY_F8 = 66;
	protected static final int SCANCODE_KEY_F9 = 67;
	protected static final int SCANCODE_KEY_F10 = 68;
	protected static final int SCANCODE_KEY_F11 = 87;
	protected static final int SCANCODE_KEY_F12 = 88;

	/**
	 * Static, so every instance shares it, but only initScankeyMap builds it; until then it is
	 * null and any lookup throws NullPointerException.
	 */
	protected static int[] scankeyMapExt;

	/**
	 * Allocates a fresh array and writes all 76 entries; calling it again replaces the shared
	 * table with an identical one. Example: custom 13 (D) maps to scan code 32.
	 */
	public void initScankeyMap() {
		scankeyMapExt = new int[SCANCODE_ARRAY_MAX];

		// Digits, letters and F1 to F12 take custom numbers 0 to 47 in order; numbers from 48 up
		// are the modifier, navigation and editing keys below.
		scankeyMapExt[CUSTOM_KEYCODE_0] = SCANCODE_KEY_0;
		scankeyMapExt[CUSTOM_KEYCODE_1] = SCANCODE_KEY_1;
		scankeyMapExt[CUSTOM_KEYCODE_2] = SCANCODE_KEY_2;
		scankeyMapExt[CUSTOM_KEYCODE_3] = SCANCODE_KEY_3;
		scankeyMapExt[CUSTOM_KEYCODE_4] = SCANCODE_KEY_4;
		scankeyMapExt[CUSTOM_KEYCODE_5] = SCANCODE_KEY_5;
		scankeyMapExt[CUSTOM_KEYCODE_6] = SCANCODE_KEY_6;
		scankeyMapExt[CUSTOM_KEYCODE_7] = SCANCODE_KEY_7;
		scankeyMapExt[CUSTOM_KEYCODE_8] = SCANCODE_KEY_8;
		scankeyMapExt[CUSTOM_KEYCODE_9] = SCANCODE_KEY_9;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_A] = SCANCODE_KEY_A;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_B] = SCANCODE_KEY_B;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_C] = SCANCODE_KEY_C;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_D] = SCANCODE_KEY_D;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_E] = SCANCODE_KEY_E;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_F] = SCANCODE_KEY_F;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_G] = SCANCODE_KEY_G;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_H] = SCANCODE_KEY_H;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_I] = SCANCODE_KEY_I;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_J] = SCANCODE_KEY_J;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_K] = SCANCODE_KEY_K;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_L] = SCANCODE_KEY_L;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_M] = SCANCODE_KEY_M;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_N] = SCANCODE_KEY_N;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_O] = SCANCODE_KEY_O;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_P] = SCANCODE_KEY_P;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_Q] = SCANCODE_KEY_Q;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_R] = SCANCODE_KEY_R;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_S] = SCANCODE_KEY_S;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_T] = SCANCODE_KEY_T;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_U] = SCANCODE_KEY_U;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_V] = SCANCODE_KEY_V;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_W] = SCANCODE_KEY_W;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_X] = SCANCODE_KEY_X;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_Y] = SCANCODE_KEY_Y;
		scankeyMapExt[CUSTOM_KEYCODE_KEY_Z] = SCANCODE_KEY_Z;
		scankeyMapExt[CUSTOM_KEYCODE_F1] = SCANCODE_KEY_F1;
		scankeyMapExt[CUSTOM_KEYCODE_F2] = SCANCODE_KEY_F2;
		scankeyMapExt[CUSTOM_KEYCODE_F3] = SCANCODE_KEY_F3;
		scankeyMapExt[CUSTOM_KEYCODE_F4] = SCANCODE_KEY_F4;
		scankeyMapExt[CUSTOM_KEYCODE_F5] = SCANCODE_KEY_F5;
		scankeyMapExt[CUSTOM_KEYCODE_F6] = SCANCODE_KEY_F6;
		scankeyMapExt[CUSTOM_KEYCODE_F7] = SCANCODE_KEY_F7;
		scankeyMapExt[CUSTOM_KEYCODE_F8] = SCANCODE_KEY_F8;
		scankeyMapExt[CUSTOM_KEYCODE_F9] = SCANCODE_KEY_F9;
		scankeyMapExt[CUSTOM_KEYCODE_F10] = SCANCODE_KEY_F10;
		scankeyMapExt[CUSTOM_KEYCODE_F11] = SCANCODE_KEY_F11;
		scankeyMapExt[CUSTOM_KEYCODE_F12] = SCANCODE_KEY_F12;

		scankeyMapExt[CUSTOM_KEYCODE_L_CTRL] = SCANCODE_KEY_L_CTRL;
		scankeyMapExt[CUSTOM_KEYCODE_R_CTRL] = SCANCODE_KEY_R_CTRL;
		scankeyMapExt[CUSTOM_KEYCODE_L_WIN] = SCANCODE_KEY_L_WIN;
		scankeyMapExt[CUSTOM_KEYCODE_R_WIN] = SCANCODE_KEY_R_WIN;
		scankeyMapExt[CUSTOM_KEYCODE_SYSRQ] = SCANCODE_KEY_SYSRQ;
		scankeyMapExt[CUSTOM_KEYCODE_SCROLLLOCK] = SCANCODE_KEY_SCROLLLOCK;
		scankeyMapExt[CUSTOM_KEYCODE_PAUSE] = SCANCODE_KEY_PAUSE;
		scankeyMapExt[CUSTOM_KEYCODE_INSERT] = SCANCODE_KEY_INSERT;
		scankeyMapExt[CUSTOM_KEYCODE_END] = SCANCODE_KEY_END;
		scankeyMapExt[CUSTOM_KEYCODE_HOME] = SCANCODE_KEY_HOME;
		scankeyMapExt[CUSTOM_KEYCODE_ESC] = SCANCODE_KEY_ESC;
		scankeyMapExt[CUSTOM_KEYCODE_CAPS_LOCK] = SCANCODE_KEY_CAPS_LOCK;
		scankeyMapExt[CUSTOM_KEYCODE_NUM_LOCK] = SCANCODE_KEY_NUM_LOCK;
		scankeyMapExt[CUSTOM_KEYCODE_PAGEUP] = SCANCODE_KEY_PAGEUP;
		scankeyMapExt[CUSTOM_KEYCODE_PAGEDOWN] = SCANCODE_KEY_PAGEDOWN;
		scankeyMapExt[CUSTOM_KEYCODE_L_ALT] = SCANCODE_KEY_L_ALT;
		scankeyMapExt[CUSTOM_KEYCODE_R_ALT] = SCANCODE_KEY_R_ALT;
		scankeyMapExt[CUSTOM_KEYCODE_L_SHIFT] = SCANCODE_KEY_L_SHIFT;
		scankeyMapExt[CUSTOM_KEYCODE_R_SHIFT] = SCANCODE_KEY_R_SHIFT;
		scankeyMapExt[CUSTOM_KEYCODE_TAB] = SCANCODE_KEY_TAB;
		scankeyMapExt[CUSTOM_KEYCODE_SPACE] = SCANCODE_KEY_SPACE;
		scankeyMapExt[CUSTOM_KEYCODE_UP] = SCANCODE_KEY_UP;
		scankeyMapExt[CUSTOM_KEYCODE_DOWN] = SCANCODE_KEY_DOWN;
		scankeyMapExt[CUSTOM_KEYCODE_LEFT] = SCANCODE_KEY_LEFT;
		scankeyMapExt[CUSTOM_KEYCODE_RIGHT] = SCANCODE_KEY_RIGHT;
		scankeyMapExt[CUSTOM_KEYCODE_ENTER] = SCANCODE_KEY_ENTER;
		scankeyMapExt[CUSTOM_KEYCODE_BACKSPACE] = SCANCODE_KEY_BACKSPACE;
		scankeyMapExt[CUSTOM_KEYCODE_DELETE] = SCANCODE_KEY_DELETE;
	}

	/**
	 * Receives what this mapper forwards: processVirtualKey gets a code with true on press and
	 * false on release, and processUnicodeKey gets a lowercase hex code point with no prefix, such
	 * as "4e2d".
	 */
	public interface KeyProcessingListener {
		void processVirtualKey(int keyCode, boolean isPress);

		void processUnicodeKey(String unicode);
	}

	/**
	 * Null until setKeyProcessingListener runs; while it is null, both process methods return
	 * without doing anything, logging included.
	 */
	private KeyProcessingListener keyProcessingListener;

	/**
	 * Bounds-checks before indexing: -1 and 76 both give 0, while 58 gives 1 (Esc).
	 */
	protected int getExtendedKeyCode(int customKeyCode) {
		if (customKeyCode >= 0 && customKeyCode < SCANCODE_ARRAY_MAX) {
			return scankeyMapExt[customKeyCode];
		} else {
			return 0;
		}
	}

	/**
	 * Entries go to the listener exactly as given, with no table lookup, so callers pass scan
	 * codes such as those from the get*Eventes helpers. For [29, 56, 339] the listener sees
	 * presses of 29, 56 and 339, then releases of 339, 56 and 29, so the first key stays held for
	 * the whole sequence. An empty list sends nothing.
	 */
	public void processCustomKeyEvent(List<Integer> customKeyCodes) {
		if (keyProcessingListener != null) {
			int size = customKeyCodes.size();

			// Key down
			for (int i = 0; i < size; ++i) {
				keyProcessingListener.processVirtualKey(customKeyCodes.get(i),
						true);
			}

			// Key up
			for (int i = size - 1; i >= 0; --i) {
				keyProcessingListener.processVirtualKey(customKeyCodes.get(i),
						false);
			}
		}
	}

	/**
	 * Passes every char to Logcat.d while a listener is set, but forwards only those that pass the
	 * filter below. '中' (U+4E2D) is sent as "4e2d", '。' (U+3002) passes through
	 * isChinesePunctuation and is sent as "3002", and 'a' (U+0061) is dropped.
	 */
	public void processZhUnicodeKeyEvent(char keyCode) {
		if (keyProcessingListener != null) {
			Logcat.d(TAG, "processZhUnicodeKeyEvent " + Integer.toHexString(keyCode));
			// A char cannot exceed 0xFFFF, so the upper bound never rejects anything, and this
			// second test accepts U+4E00 through U+FFFF.
			if (isChinesePunctuation(keyCode)
					|| (keyCode >= '一' && keyCode <= 171941)) {
				keyProcessingListener
						.processUnicodeKey(Integer.toHexString(keyCode));
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns forwarding off.
	 */
	public void setKeyProcessingListener(
			KeyProcessingListener keyProcessingListener) {
		this.keyProcessingListener = keyProcessingListener;
	}

	/**
	 * Each helper returns a new list of scan codes, ready for processCustomKeyEvent with the first
	 * key first. This one gives Left Ctrl then V: [29, 47].
	 */
	public List<Integer> getPauseEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_V));
		return customKeys;
	}

	/**
	 * Left Ctrl then S: [29, 31].
	 */
	public List<Integer> getSaveEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_S));
		return customKeys;
	}

	/**
	 * Left Windows then R: [347, 19].
	 */
	public List<Integer> getRunEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_WIN));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_R));
		return customKeys;
	}

	/**
	 * Left Windows then E: [347, 18].
	 */
	public List<Integer> getMyComputerEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_WIN));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_E));
		return customKeys;
	}

	/**
	 * Left Ctrl then Z: [29, 44].
	 */
	public List<Integer> getUndoEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_Z));
		return customKeys;
	}

	/**
	 * Left Ctrl then A: [29, 30].
	 */
	public List<Integer> getSelectAllEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_A));
		return customKeys;
	}

	/**
	 * Left Ctrl then C: [29, 46].
	 */
	public List<Integer> getCopyEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_C));
		return customKeys;
	}

	/**
	 * Left Ctrl then X: [29, 45].
	 */
	public List<Integer> getCutEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_KEY_X));
		return customKeys;
	}

	/**
	 * Left Ctrl then Home: [29, 327].
	 */
	public List<Integer> getCtrlHomeEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_HOME));
		return customKeys;
	}

	/**
	 * Left Ctrl then End: [29, 335].
	 */
	public List<Integer> getCtrlEndEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_END));
		return customKeys;
	}

	/**
	 * Two modifiers only, Left Ctrl then Left Shift: [29, 42].
	 */
	public List<Integer> getSwitchInputHandlerEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_SHIFT));
		return customKeys;
	}

	/**
	 * Three keys, [29, 56, 339]; processCustomKeyEvent presses them in that order and releases
	 * Delete first.
	 */
	public List<Integer> getTaskManagerEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_CTRL));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_ALT));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_DELETE));

		return customKeys;
	}

	/**
	 * Left Alt then Tab: [56, 15].
	 */
	public List<Integer> getSwitchWindowsEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_ALT));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_TAB));
		return customKeys;
	}

	/**
	 * Left Alt then F4: [56, 62].
	 */
	public List<Integer> getCloseEventes() {
		final List<Integer> customKeys = new ArrayList<Integer>();
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_L_ALT));
		customKeys.add(getExtendedKeyCode(SpiceKeyboardMapper.CUSTOM_KEYCODE_F4));
		return customKeys;
	}

	/**
	 * Tests membership in four Unicode blocks, which also hold non-Chinese characters such as
	 * fullwidth Latin letters. In processZhUnicodeKeyEvent this test only widens the filter for
	 * chars below U+4E00, namely U+2000 to U+206F and U+3000 to U+303F, because the other two
	 * blocks already lie above that bound.
	 */
	public boolean isChinesePunctuation(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
			return true;
		}
		return false;
	}

	/* Singleton Section */

	private SpiceKeyboardMapper() {
		// Fills the shared table before getInstance hands the object out.
		initScankeyMap();
	}

	/**
	 * The first call creates the instance, which builds the table; later calls return the same
	 * object.
	 */
	public static SpiceKeyboardMapper getInstance() {
		if (instance == null) {
			instance = new SpiceKeyboardMapper();
		}
		return instance;
	}

	/**
	 * Null until the first getInstance call.
	 */
	private static SpiceKeyboardMapper instance = null;

	/**
	 * Same lookup as getExtendedKeyCode, made public: custom 13 gives 32, and an out-of-range
	 * value gives 0.
	 */
	public int getCustomKeyCode(int code) {
		return getExtendedKeyCode(code);
	}
}
