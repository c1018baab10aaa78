package com.talletia.mspice.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.talletia.mspice.util.Logcat;

/**
 * Opens the W100 accessory for UsbStateManage: finds it, asks the user for permission when the app
 * doesn't hold it (broadcast USBTransaction.ACTION_USB_PERMISSION, answered through
 * OpenAccessoryReceiver) and reports the outcome. The accessory's streams themselves are run by
 * USBTransaction.
 */
public class USBHelper {
	private static final String TAG = "USBHelper";

	private final Context mContext;
	private final UsbManager mUsbManager;
	private OpenAccessoryReceiver mPermissionReceiver;
	private OnUSBConnStatusChanged mOnUSBConnStatusChanged;

	public USBHelper(Context context) {
		mContext = context;
		mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
	}

	public USBConnStatusManager getUSBConnStatusManagerIns() {
		return USBConnStatusManager.getInstance();
	}

	public void openAsync(OnUSBConnStatusChanged onUSBConnStatusChanged) {
		mOnUSBConnStatusChanged = onUSBConnStatusChanged;
		UsbAccessory accessory = USBConnStatusManager.findW100Accessory(mUsbManager);
		if (accessory == null) {
			Logcat.d(TAG, "openAsync: no W100 attached");
			onUSBConnStatusChanged.onUSBConnectFailed(null);
		} else if (mUsbManager.hasPermission(accessory)) {
			onUSBConnStatusChanged.onUSBConnect(accessory);
		} else if (mPermissionReceiver == null) {
			requestPermission(accessory);
		}
		// else a permission request is still waiting for the user's answer
	}

	private void requestPermission(UsbAccessory accessory) {
		Logcat.d(TAG, "requestPermission " + accessory);
		mPermissionReceiver = new OpenAccessoryReceiver(new OpenAccessoryReceiver.OpenAccessoryListener() {
			@Override
			public void openAccessoryModel(UsbAccessory accessory) {
				unregisterPermissionReceiver();
				if (mOnUSBConnStatusChanged != null) {
					mOnUSBConnStatusChanged.onUSBConnect(accessory);
				}
			}

			@Override
			public void openAccessoryError() {
				unregisterPermissionReceiver();
				if (mOnUSBConnStatusChanged != null) {
					mOnUSBConnStatusChanged.onUSBConnectFailed(null);
				}
			}
		});
		IntentFilter filter = new IntentFilter(USBTransaction.ACTION_USB_PERMISSION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mPermissionReceiver, filter);
		}
		// The system adds the accessory and the answer to this intent, so it must be mutable.
		Intent intent = new Intent(USBTransaction.ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
		PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		mUsbManager.requestPermission(accessory, permissionIntent);
	}

	private void unregisterPermissionReceiver() {
		if (mPermissionReceiver != null) {
			mContext.unregisterReceiver(mPermissionReceiver);
			mPermissionReceiver = null;
		}
	}

	public void close() {
		unregisterPermissionReceiver();
		mOnUSBConnStatusChanged = null;
	}
}
