package com.talletia.mspice.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.talletia.mspice.MyApplication;
import com.talletia.mspice.util.Logcat;

/**
 * Notices the W100 accessory (model and serial of W100Description) appear. UsbStateManage's
 * timer calls checkUSBDevice every second while no accessory is open; each check that finds the
 * accessory tells the listener, and whether it has just appeared.
 */
public class USBConnStatusManager {
	private static final String TAG = "USBConnStatusManager";

	public interface OnW100AttachedListener {
		/**
		 * The accessory is attached.
		 * 
		 * @param newlyAttached
		 *            true when the check before did not find it
		 */
		void onW100Attached(boolean newlyAttached);
	}

	private static USBConnStatusManager mInstance;

	private boolean mAttached = false;
	private OnW100AttachedListener mListener;

	private USBConnStatusManager() {
	}

	public static synchronized USBConnStatusManager getInstance() {
		if (mInstance == null) {
			mInstance = new USBConnStatusManager();
		}
		return mInstance;
	}

	public void setOnW100AttachedListener(OnW100AttachedListener listener) {
		mListener = listener;
	}

	public void checkUSBDevice() {
		UsbManager usbManager = (UsbManager) MyApplication.getApp().getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = findW100Accessory(usbManager);
		boolean newlyAttached = accessory != null && !mAttached;
		mAttached = accessory != null;
		if (newlyAttached) {
			Logcat.d(TAG, "W100 attached: " + accessory);
		}
		if (accessory != null && mListener != null) {
			mListener.onW100Attached(newlyAttached);
		}
	}

	/** The attached W100 accessory, or null. */
	public static UsbAccessory findW100Accessory(UsbManager usbManager) {
		UsbAccessory[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
		if (accessories != null) {
			for (UsbAccessory accessory : accessories) {
				if (accessory != null && W100Description.model.equals(accessory.getModel())
						&& W100Description.serial.equals(accessory.getSerial())) {
					return accessory;
				}
			}
		}
		return null;
	}
}
