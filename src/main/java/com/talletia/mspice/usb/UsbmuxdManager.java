package com.talletia.mspice.usb;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.talletia.mspice.MyApplication;
import com.talletia.mspice.util.Logcat;

/**
 * Starts the app's side of the W100 link when the app starts (startLocalService): the accessory
 * check of UsbStateManage, which opens the accessory once it is attached, and the detach receiver
 * of USBTransaction. It then reports onConnected, and the app calls openUsbOnActivityStart and
 * closeUsbOnActivityStop from its activity callbacks: the check runs while one of the app's
 * screens is started and pauses while none is. An accessory already open stays open.
 */
public class UsbmuxdManager {
	private static final String TAG = "UsbmuxdManager";

	public interface OnRemoteServiceConnectedListener {
		void onConnected();

		void onDisconnected();
	}

	private static UsbmuxdManager mInstance;

	private OnRemoteServiceConnectedListener mListener;
	private UsbStateManage mUsbStateManage;
	private int mStartedActivities = 0;

	private UsbmuxdManager() {
	}

	public static synchronized UsbmuxdManager getInstance() {
		if (mInstance == null) {
			mInstance = new UsbmuxdManager();
		}
		return mInstance;
	}

	public void setOnRemoteServiceConnectedListener(OnRemoteServiceConnectedListener listener) {
		mListener = listener;
	}

	/** Call on the main thread: the check's ticks are handled there. */
	public void startLocalService() {
		if (mUsbStateManage != null) {
			// started before, by an earlier application object (a test host): that check stops
			mUsbStateManage.stopTimer();
		}
		Context context = MyApplication.getApp();
		mStartedActivities = 0;
		UsbDetachedReceiver detachedReceiver = new UsbDetachedReceiver(USBTransaction.getInstance());
		// a system broadcast: it needs no export flag
		context.registerReceiver(detachedReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
		mUsbStateManage = new UsbStateManage(context);
		final UsbStateManage usbStateManage = mUsbStateManage;
		USBConnStatusManager.getInstance().setOnW100AttachedListener(new USBConnStatusManager.OnW100AttachedListener() {
			@Override
			public void onW100Attached(boolean newlyAttached) {
				usbStateManage.openUSBAsync(newlyAttached);
			}
		});
		Logcat.d(TAG, "W100 check started");
		if (mListener != null) {
			mListener.onConnected();
		}
	}

	public void openUsbOnActivityStart() {
		if (mStartedActivities++ == 0 && mUsbStateManage != null && !USBTransaction.getInstance().getW100State()) {
			mUsbStateManage.setTimer();
		}
	}

	public void closeUsbOnActivityStop() {
		if (mStartedActivities > 0 && --mStartedActivities == 0 && mUsbStateManage != null) {
			mUsbStateManage.stopTimer();
		}
	}
}
