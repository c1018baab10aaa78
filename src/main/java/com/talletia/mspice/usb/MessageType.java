/*
 * Integer codes for the message types of the protocol, numbered without gaps from 0x00 to 0x15.
 */
package com.talletia.mspice.usb;

public class MessageType {
	// 协议字段
	public static final int DATA_DESKTOP_STREAM_TYPE = 0x00;

	public static final int DATA_SCREEN_STREAM_TYPE = 0x01;

	public static final int DATA_EDID_TYPE = 0x02;

	public static final int DATA_UPGRADE_TYPE = 0x03;

	public static final int DATA_UPGRADE_APP_TYPE = 0x04;

	public static final int DATA_UPGRADE_LOGO_TYPE = 0x05;

	public static final int DATA_CURSOR_SET_TYPE = 0x06;

	public static final int DATA_STREAM_DESTROY_TYPE = 0x07; // 关闭视频流

	public static final int DATA_INPUT_TYPE = 0x08; // 鼠标触摸消息 down（1） or up（0）

	/**
	 * InputDataKeyboard.parseBuff stamps its messages with this code.
	 */
	public static final int DATA_KEY_TYPE = 0x09; // 键盘消息

	/**
	 * InputDataCursor.parseBuff stamps its messages with this code.
	 */
	public static final int DATA_CURSOR_TYPE = 0x0A; // 鼠标点击消息 type（3 down，1 up）

	public static final int DATA_LEDS_TYPE = 0x0B; // 灯状态

	public static final int DATA_CLIENT_VERSION_TYPE = 0x0C;

	public static final int DATA_UPGRADE_BOOT_TYPE = 0x0D;

	public static final int DATA_CURSOR_INVAL_ONE_TYPE = 0x0E;

	public static final int DATA_CURSOR_INVAL_ALL_TYPE = 0x0F;

	public static final int DATA_HEART_TYPE = 0x10;

	public static final int DATA_CLIENT_GETKEYFRAME = 0x11;

	public static final int DATA_DESKTOP_STREAM_TYPE_EX = 0x12;

	public static final int DATA_COURSER_MOVE_TYPE = 0x13;

	public static final int DATA_DESKTOP_STREAM_AUDIO_TYPE = 0x14;

	public static final int DATA_AUDIO_INIT_TYPE = 0x15;
	
	/**
	 * Not a message type itself. It is one past the last code, 0x16 or 22, which equals the number
	 * of codes above it.
	 */
	public static final int DATA_TYPE_END = 0x16;
	
}
