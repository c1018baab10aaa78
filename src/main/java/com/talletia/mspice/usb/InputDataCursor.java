/*
 * Turns a received mouse message into a SPICE mouse event. parseBuff reads the fields from a byte
 * buffer, and dispatch forwards them to the current SpiceCommunicator.
 */
package com.talletia.mspice.usb;

import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.util.Logcat;

public class InputDataCursor implements W100Message {
	public static final String TAG = "InputDataCursor";

	/**
	 * 消息类型；鼠标消息:DATA_CURSOR_TYPE
	 */
	public int msg_type;

	/**
	 * 当前鼠标所在x坐标
	 */
	public int x;

	/**
	 * 当前鼠标所在y坐标
	 */
	public int y;

	/**
	 * 鼠标点击的状态. in MotionAction 3为down
	 */
	public int type;

	public InputDataCursor() {
	}

	/**
	 * Reads x and y as shorts at offset+4 and offset+6 and the click type as an int at offset+8.
	 * msg_type is set to DATA_CURSOR_TYPE rather than read from the buffer.
	 */
	public static InputDataCursor parseBuff(byte[] outBuf, int offset) {
		InputDataCursor inputData = new InputDataCursor();
		inputData.msg_type = MessageType.DATA_CURSOR_TYPE;
		inputData.x = W100MsgUtil.byteArrayLEToShort(outBuf, offset + 4);
		inputData.y = W100MsgUtil.byteArrayLEToShort(outBuf, offset + 6);
		inputData.type = W100MsgUtil.byteArrayLEToInt(outBuf, offset + 8);
		Logcat.d(TAG, " parseBuff x=" + inputData.x + " y=" + inputData.y + " type=" + inputData.type);
		return inputData;
	}

	@Override
	public void dispatch() {
		SpiceCommunicator spiceC = SpiceCommunicator.getSpiceInstance();
		// With no active SPICE instance the event is dropped.
		if (spiceC != null) {
			spiceC.sendW100MouseEvent(x, y, 0, type);
			Logcat.d(TAG, "spiceC.sendMouseEvent x=" + x + " y=" + y + " type=" + type);
		}

	}
}
