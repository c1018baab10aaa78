/*
 * Reports a screen's dpi and its pixel height and width.
 */
package com.talletia.mspice.usb;

public interface ScreenDensity {
	public int getDpi();

	public int getHeight();

	public int getWidth();
}
