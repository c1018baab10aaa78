/*
 * Callback for a USB accessory connecting, disconnecting, or failing to connect.
 */
package com.talletia.mspice.usb;

import android.hardware.usb.UsbAccessory;

public interface OnUSBConnStatusChanged {
	void onUSBConnect(UsbAccessory accessory);

	void onUSBDisconnect(UsbAccessory accessory);

	void onUSBConnectFailed(UsbAccessory accessory);
}
