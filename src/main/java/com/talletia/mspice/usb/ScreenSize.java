package com.talletia.mspice.usb;

/**
 * A display resolution in pixels, as MonitorScreenDensity picks it from the dock's EDID modes.
 */
public class ScreenSize {
	private final int width;
	private final int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
