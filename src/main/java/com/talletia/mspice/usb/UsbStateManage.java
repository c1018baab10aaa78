/*
 * Polls for a USB device once a second until an accessory connects. Each timer tick posts message
 * 1 to myHandler, which asks the helper's connection status manager to check for a device.
 * openUSBAsync opens through the helper; on connect it stops polling and hands the accessory to
 * USBTransaction. On disconnect or failure it closes the helper, resets the transaction and
 * restarts polling. It also forces the next openUSBAsync call to proceed.
 */
package com.talletia.mspice.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UsbStateManage {
    private static final String TAG = "UsbStateManage";
	private Context mContext;
	private TimerTask mTask;
	private Timer timer;
	private W100TimeTask mW100Task;
	private UsbAccessory _accessory;
    /**
     * Set by disconnect or failure callbacks, so the next openUSBAsync runs even when isMonitor is
     * false.
     */
    private boolean mForceOpenUSB = false;
	public UsbStateManage(Context context) {
		mContext = context;
		mConmunicateHelper = new USBHelper(mContext);
		setTimer();
	}
	private USBHelper mConmunicateHelper;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. Device
	 * checks run there, not on the Timer thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// periodic check for an attached USB device
				mConmunicateHelper.getUSBConnStatusManagerIns()
						.checkUSBDevice();
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Writes the outer mTask and timer fields. A cancelled Timer cannot be rescheduled, so each
	 * instance cancels the old Timer and makes a new one.
	 */
	private class W100TimeTask {
		public W100TimeTask(TimerTask task) {
			mTask = task;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();

		}

		public void start() {
			Date date = null;
			Calendar calendar = Calendar.getInstance();
			date = calendar.getTime();
			// The first run is now; after that it runs every 1000 ms, each delay counted from the
			// previous run.
			timer.schedule(mTask, date, 1000);
		}

		public void stop() {
			if (timer != null) {
				// The timer field is not cleared here; the next setTimer replaces it.
				timer.cancel();
				if (mTask != null) {
					mTask.cancel();
				}
			}
		}
	}

	public void closeUSB() {
		if (USBTransaction.getInstance() != null) {
			Log.i(TAG, "public local handleMessage(Message msg.what==2)");
			USBTransaction.getInstance().unInitData();
			// Polling restarts only if a transaction instance existed.
			setTimer();
		}
	}

	public void openUSBAsync(boolean isMonitor) {
	    // A forced open skips the isMonitor check. The flag is then cleared, so only one call
	    // bypasses it: after a failure, openUSBAsync(false) still opens once.
	    if (!mForceOpenUSB) {
	        if (!isMonitor) {
	            return;
	        }
	        if (Config.DEBUG) {
	            Log.i(TAG, "openUSBAsync ...");
	        }
	    }
	    mForceOpenUSB = false;
		mConmunicateHelper.openAsync(new OnUSBConnStatusChanged() {
			@Override
			public void onUSBDisconnect(UsbAccessory accessory) {
                Log.i(TAG, "connect state ### onUSBDisconnect ###");
                mConmunicateHelper.close();
                mForceOpenUSB = true;	// open usb request even if current monitor is connected
                if (USBTransaction.getInstance() != null) {
                    Log.i(TAG, "public local handleMessage(Message msg.what==2)");
                    USBTransaction.getInstance().unInitData();
					setTimer();
				}
			}

			@Override
			public void onUSBConnectFailed(UsbAccessory accessory) {
                Log.i(TAG, "connect state ### onUSBConnectFailed ###");
                mConmunicateHelper.close();
                mForceOpenUSB = true; // open usb request even if current monitor is connected
                if (USBTransaction.getInstance() != null) {
                    Log.i(TAG, "public local handleMessage(Message msg.what==2)");
                    USBTransaction.getInstance().unInitData();
                    setTimer();
                }
			}

			@Override
			public void onUSBConnect(UsbAccessory accessory) {
				Log.i(TAG,
						"openUSBAsync .local .callBack.openUsb(accessory) .");
				if (USBTransaction.getInstance() != null) {
					Log.i(TAG,
							"public local  handleMessage(Message msg.what==1)");
					// Polling stops before the accessory opens, so device checks do not run while
					// it is in use. Without a transaction instance nothing here happens, and the
					// timer keeps running.
					stopTimer();
					USBTransaction.getInstance().USBTransactionSetContext();
					USBTransaction.getInstance().printUsb(accessory);
					USBTransaction.getInstance().openAccessory(accessory);
				}
			}
		});

	}

	public void setTimer() {
		// A new TimerTask every time, because a TimerTask can be scheduled only once.
		mW100Task = new W100TimeTask(new TimerTask() {

			@Override
			public void run() {
				Log.d(TAG, "start timer sucscss ");
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);

			}

		});
		mW100Task.start();
	}

	public void stopTimer() {
		if (mW100Task != null) {
			Log.d(TAG, "stop timer sucscss ");
			mW100Task.stop();
		}
	}
}
