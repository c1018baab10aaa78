/*
 * Turns a received keyboard message into a SPICE key event, parsing it with parseBuff and
 * forwarding it through dispatch.
 */
package com.talletia.mspice.usb;

import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.util.Logcat;

public class InputDataKeyboard implements W100Message {
	public static final String TAG = "InputDataKeyboard";
	/**
	 * 消息类型；键盘消息:DATA_KEY_TYPE
	 */
	public int msg_type;

	public int down;

	public int hardware_keycode;

	public InputDataKeyboard() {
	}

	/**
	 * Reads the down flag at offset+4 and the keycode at offset+8 as ints; msg_type is fixed to
	 * DATA_KEY_TYPE.
	 */
	public static InputDataKeyboard parseBuff(byte[] outBuf, int offset) {
		InputDataKeyboard inputData = new InputDataKeyboard();
		inputData.msg_type = MessageType.DATA_KEY_TYPE;
		inputData.down = W100MsgUtil.byteArrayLEToInt(outBuf, offset + 4);
		inputData.hardware_keycode = W100MsgUtil.byteArrayLEToInt(outBuf, offset + 8);
		Logcat.d(TAG, "parseBuff down=" + inputData.down + " hardware_keycode=" + inputData.hardware_keycode);
		return inputData;
	}

	@Override
	public void dispatch() {
		SpiceCommunicator spiceC = SpiceCommunicator.getSpiceInstance();
		if (spiceC != null) {
			// Any non-zero down counts as a press, so 1 sends true and 0 sends false. Without a
			// SPICE instance nothing is sent.
			spiceC.sendKeyEvent(down != 0, hardware_keycode);
			Logcat.d(TAG, "spiceC.sendKeyEvent down=" + down + " hardware_keycode=" + hardware_keycode);
		}

	}
}
