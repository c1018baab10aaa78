/*
 * Holds fixed identity strings for the W100 accessory, such as manufacturer, model, version and
 * serial number, as public static constants.
 */
package com.talletia.mspice.usb;

public class W100Description {
	public static final String  manufacturer  = "ZTE, Inc.";
	public static final String  model  = "AccessoryW100";
	public static final String  description  = "Accessory W100";
	public static final String  version  = "1.0";
	public static final String  url  = "http://vendor.example";
	public static final String  serial  = "9876543210";
	public static final String  device  = "04e8:6860";
}
