/*
 * Broadcast receiver for USB intents. A permission-result intent whose action matches this class's
 * constant has its outcome logged per device. A device-attach intent is only logged. Either a
 * device or an accessory detach intent calls the listener.
 */
package com.talletia.mspice.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.talletia.mspice.util.Logcat;

public class UsbDetachedReceiver extends BroadcastReceiver {

	public interface UsbDetachedListener {
		public void usbDetached();
	}

	public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private UsbDetachedListener mUsbDetachedListener;

	/**
	 * The listener must be non-null, because onReceive calls it on every detach.
	 */
	public UsbDetachedReceiver(UsbDetachedListener usbDetachedListener) {
		this.mUsbDetachedListener = usbDetachedListener;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_USB_PERMISSION.equals(action)) {
			// Synchronized on the receiver instance.
			synchronized (this) {
				UsbDevice device = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				if (null != device) {
					// A missing grant extra defaults to false, so it is logged as a failure.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						Logcat.e("USBReceiver", "获取权限成功：" + device.getDeviceName());
					} else {
						Logcat.e("USBReceiver", "获取权限失败：" + device.getDeviceName());
					}
				}
			}
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			Logcat.e("USBReceiver w100 insert ", "获取权限失败：");
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)
				|| UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
			Logcat.e("USBReceiver w100 remove ", "获取权限失败：");
			// Called for both device and accessory detaches, so the listener must treat them
			// alike.
			mUsbDetachedListener.usbDetached();
		}
	}

}
