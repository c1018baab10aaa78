/*
 * Plain holder filled by AndrDirManager.getStorageStatfs: block counts and size from StatFs, with
 * each byte field equal to its block count times blockSize.
 */
package com.talletia.mspice.file;

public class StorgeInfo {
	private final String TAG = "StorgeUnit";
	public long totalBlocks;
	public long availableBlocks;
	public long blockSize;
	public long freeBlocks;

	public long totalBytes;
	public long availableBytes;
	public long freeBytes;
	
	public StorgeInfo(){
		
	}
}
