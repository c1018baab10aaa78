package com.talletia.mspice.usb;

public interface IConmunicateHelper {
	/**
	 * open usb device,and start receiving thread;call back when usb status
	 * changed;asynchronously,
	 * 
	 * @param onUSBConnStatusChanged
	 *            call back when open a usb device;connected or disconnected
	 */
	public void openAsync(OnUSBConnStatusChanged onUSBConnStatusChanged);

	/**
	 * close usb,and release resources
	 * 
	 * 
	 */
	public void close();

	/**
	 * write buf synchronously until write all buffers or device not avid.if it
	 * not avid,continue to write when usb is inserted.s
	 * 
	 * @param data
	 *            input buffer
	 */
	public void writeSyncToUSB(byte[] data);

	/**
	 * 
	 * write specific buf to usb synchronously until write all buffers unless
	 * usb is removed
	 * 
	 * @param data
	 *            input buffer
	 * @param offset
	 *            start position of data[]
	 * @param length
	 *            the length of the data[]
	 */
	public void writeSyncToUSB(byte[] data, int offset, int length);

	/**
	 * read from usb synchronously
	 * 
	 * @return data received from remote device
	 */
	public byte[] readSyncFromUSB();
	
	
	public void release();

}
