/*
 * Sends a heartbeat header, built from the current state value, to the USBTransaction singleton
 * every two seconds. It keeps going until stop() is called or the thread is interrupted. start()
 * and stop() only flip a flag; the caller must run this on its own thread.
 */
package com.talletia.mspice.usb;

import android.util.Log;

public class UsbDataHeart implements Runnable{
	private final static String TAG = "UsbDataHeart";
	/**
	 * Volatile, so a stop() from another thread is seen at the next loop check.
	 */
	private volatile boolean bStop;
	private int nstate;
	@Override
	public void run() {
        while (!bStop) {			
        	try {
				byte[] data = W100MsgDisplayStreamData.getHeadBuff(MessageType.DATA_HEART_TYPE, nstate, 0);
				if (data != null) {
					Log.d(TAG, " UpgradeInfo transData type:16 index: 0 headBuff.length: "
							+ (data == null ? -1 : data.length));
					Log.d(TAG, " UpgradeInfo transData type:nstate :"
							+ nstate);
					if (USBTransaction.getInstance() != null) {
						// If no transaction instance exists, the buffer is dropped, but the sleep
						// still happens.
						USBTransaction.getInstance().putHeartData(data);
					}
					Thread.sleep(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt status before leaving the loop.
				Thread.currentThread().interrupt();
				break;
			}
     }

	}
	  public void setState(int state) {
		  this.nstate = state;
	  }
	  /**
	   * Must be called before run() after an earlier stop(); otherwise run() exits at once.
	   */
	  public void start() {
		  bStop = false;
	  }
	  public void stop() {
		  bStop = true;
	  }

}
