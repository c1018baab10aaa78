/*
 * Frames and unframes display-stream packets. getHeadBuff builds a 16-byte header: the ASCII tag
 * "w100", then message type, index and length as little-endian ints. parseStream reads those three
 * fields back into a holder object and copies any bytes after the header as payload. Each instance
 * records its creation time, so printEndTime can log how long it took to reach dispatch.
 */
package com.talletia.mspice.usb;

import android.util.Log;

public class W100MsgDisplayStreamData {
	public static final String wTag = "w100";
	/**
	 * Four tag bytes plus three 4-byte ints; parseStream reads the ints at offsets 4, 8 and 12.
	 */
	public static final int HEAD_LEN = 16;
	public static final String TAG = "W100DisplayStreamData";
	int msgType;
	byte[] data;
	int index;
	int dataSize;
	private long buildTime = System.currentTimeMillis();

	public static byte[] getHeadBuff(int msgType, int index, int buffLen) {
		byte[] headBuff = null;
		headBuff = W100MsgUtil.connectBuff(wTag.getBytes(),
				W100MsgUtil.intToByteArrayLE(msgType));
		headBuff = W100MsgUtil.connectBuff(headBuff,
				W100MsgUtil.intToByteArrayLE(index));
		headBuff = W100MsgUtil.connectBuff(headBuff,
				W100MsgUtil.intToByteArrayLE(buffLen));
		return headBuff;
	}

	public static void parseStream(byte[] dataBuff, W100MsgDisplayStreamData sData) {
		if (sData == null || dataBuff == null) {
			Log.d(TAG, "parseStream sData == null || dataBuff == null");
			return;
		}
		// A short packet gets the sentinel type Integer.MAX_VALUE, and its index, size and data
		// fields keep whatever they held before.
		if (dataBuff.length < HEAD_LEN) {
			sData.msgType = Integer.MAX_VALUE;
			Log.d(TAG, "msgType = Integer.MAX_VALUE dataBuff.length: "  +dataBuff.length);
			return;
		}
		sData.msgType = W100MsgUtil.byteArrayLEToInt(dataBuff, 4);
		sData.index = W100MsgUtil.byteArrayLEToInt(dataBuff, 8);
		sData.dataSize = W100MsgUtil.byteArrayLEToInt(dataBuff, 12);
		// The payload length comes from the buffer, not from dataSize, and a header-only packet
		// leaves data as it was.
		if (dataBuff.length > HEAD_LEN) {
			sData.data = new byte[dataBuff.length - HEAD_LEN];

			System.arraycopy(dataBuff, HEAD_LEN, sData.data, 0,
					dataBuff.length - HEAD_LEN);
		}
		Log.d(TAG, "msgType: " + sData.msgType + " index: " + sData.index
				+ " dataSize: " + sData.dataSize);
	}

	public void printEndTime() {
		long endTime = System.currentTimeMillis();
		long gapTime = endTime - buildTime;
		Log.d(TAG, this.toString() + " index: " + index + " buildTime:"
				+ buildTime + " dispatch endTime: " + endTime + " gapTime: "
				+ gapTime);
		// Logs a second warning line when more than 200 ms have passed since the instance was
		// constructed.
		if (gapTime > 200) {
			Log.d(TAG, this.toString() + " gapTime is too big index: " + index
					+ " buildTime:" + buildTime + " dispatch endTime: "
					+ endTime + " gapTime: " + gapTime);
		}

	}
}
