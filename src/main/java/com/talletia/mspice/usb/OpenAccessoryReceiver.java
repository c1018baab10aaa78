package com.talletia.mspice.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.talletia.mspice.util.Logcat;

/**
 * Receives the answer to a USB permission request for the accessory (action
 * USBTransaction.ACTION_USB_PERMISSION) and tells the listener whether the accessory may be
 * opened.
 */
public class OpenAccessoryReceiver extends BroadcastReceiver {
	private static final String TAG = "OpenAccessoryReceiver";

	public interface OpenAccessoryListener {
		/** Permission granted: the accessory can be opened. */
		void openAccessoryModel(UsbAccessory accessory);

		/** Permission refused, or the answer names no accessory. */
		void openAccessoryError();
	}

	private final OpenAccessoryListener mOpenAccessoryListener;

	public OpenAccessoryReceiver(OpenAccessoryListener openAccessoryListener) {
		mOpenAccessoryListener = openAccessoryListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
		boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
		Logcat.d(TAG, "permission for " + accessory + " granted: " + granted);
		if (granted && accessory != null) {
			mOpenAccessoryListener.openAccessoryModel(accessory);
		} else {
			mOpenAccessoryListener.openAccessoryError();
		}
	}
}
