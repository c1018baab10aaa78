/*
 * Callback taking a ready file's path and a kind code; DownloadFileCmd passes 3 for logos and 0 to
 * 2 for updates.
 */
package com.talletia.mspice.usb;

public interface FileReceiver
{
	public void onReceived(String filePath,int kind);
}
