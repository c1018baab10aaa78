/*
 * Converts between ints or shorts and byte arrays in big-endian or little-endian order, joins byte
 * arrays, and turns a little-endian type code into a message object. Each reader returns its
 * type's MAX_VALUE when the buffer is null or shorter than the offset plus the value width.
 */
package com.talletia.mspice.usb;

import android.util.Log;

public class W100MsgUtil {
	private static final String TAG = W100MsgUtil.class.getSimpleName();

	/**
	 * Reads four bytes big-endian, so bytes 01 02 03 04 at the offset give 0x01020304.
	 */
	public static int byteArrayToInt(byte[] buffer, int byteOffset) {
		if (buffer == null || buffer.length < (byteOffset + 4)) {
			return Integer.MAX_VALUE;
		}
		int ret = 0;
		ret = (buffer[byteOffset + 0] & 0xff) << 24;
		ret |= (buffer[byteOffset + 1] & 0xff) << 16;
		ret |= (buffer[byteOffset + 2] & 0xff) << 8;
		ret |= buffer[byteOffset + 3] & 0xff;
		return ret;
	}

	public static short byteArrayToShort(byte[] buffer, int byteOffset) {
		if (buffer == null || buffer.length < (byteOffset + 2)) {
			return Short.MAX_VALUE;
		}
		short ret = 0;
		ret = (short) ((buffer[byteOffset + 0] & 0xff) << 8);
		ret |= buffer[byteOffset + 1] & 0xff;
		return ret;
	}

	/**
	 * Reads little-endian, so the same bytes 01 02 03 04 give 0x04030201, the inverse of
	 * intToByteArrayLE.
	 */
	public static int byteArrayLEToInt(byte[] buffer, int byteOffset) {
		if (buffer == null || buffer.length < (byteOffset + 4)) {
			return Integer.MAX_VALUE;
		}
		int ret = 0;
		ret = (buffer[byteOffset + 3] & 0xff) << 24;
		ret |= (buffer[byteOffset + 2] & 0xff) << 16;
		ret |= (buffer[byteOffset + 1] & 0xff) << 8;
		ret |= buffer[byteOffset + 0] & 0xff;
		return ret;
	}

	public static short byteArrayLEToShort(byte[] buffer, int byteOffset) {
		if (buffer == null || buffer.length < (byteOffset + 2)) {
			return Short.MAX_VALUE;
		}
		short ret = 0;
		// The cast keeps the low 16 bits, and masking the low byte with 0xff stops sign extension
		// from overwriting the high byte.
		ret = (short) ((buffer[byteOffset + 1] & 0xff) << 8);
		ret |= buffer[byteOffset + 0] & 0xff;
		return ret;
	}

	public static byte[] intToByteArray(int iVal) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) ((iVal >> 24) & 0xFF);
		buffer[1] = (byte) ((iVal >> 16) & 0xFF);
		buffer[2] = (byte) ((iVal >> 8) & 0xFF);
		buffer[3] = (byte) (iVal & 0xFF);
		return buffer;
	}

	public static byte[] intToByteArrayLE(int iVal) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (iVal & 0xFF);
		buffer[1] = (byte) ((iVal >> 8) & 0xFF);
		buffer[2] = (byte) ((iVal >> 16) & 0xFF);
		buffer[3] = (byte) ((iVal >> 24) & 0xFF);
		return buffer;
	}

	/**
	 * Returns a new array only when both inputs are non-empty. Otherwise it returns one of the
	 * inputs itself, so a null or empty first argument yields the second argument unchanged,
	 * possibly null.
	 */
	public static byte[] connectBuff(byte[] buff1, byte[] buff2) {
		byte[] ret = null;
		if (buff1 != null && buff1.length > 0) {
			if (buff2 != null && buff2.length > 0) {
				ret = new byte[buff1.length + buff2.length];

				System.arraycopy(buff1, 0, ret, 0, buff1.length);

				System.arraycopy(buff2, 0, ret, buff1.length, buff2.length);
			} else {
				ret = buff1;
			}
		} else {
			ret = buff2;
		}

		return ret;
	}

	/**
	 * Reads the type code at the offset, then has the matching parser read the whole buffer from
	 * that same offset; unrecognized types return null.
	 */
	public static W100Message parseMsg(byte[] dataBuff, int offset) {
		int msa_type = W100MsgUtil.byteArrayLEToInt(dataBuff, offset);
		W100Message msg = null;
		Log.d(TAG, "parseMsg msg_type: " + msa_type);
		switch (msa_type) {
		case MessageType.DATA_KEY_TYPE: // keyboard event
			msg = InputDataKeyboard.parseBuff(dataBuff, offset);
			break;
		case MessageType.DATA_CURSOR_TYPE: // cursor event
			msg = InputDataCursor.parseBuff(dataBuff, offset);
			break;
		default:
			break;
		}
		return msg;

	}
}
