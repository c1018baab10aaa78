/*
 * Thin wrapper over Android Context and Environment storage calls, using the context from
 * SingletonContext, plus a StatFs snapshot copied into a StorgeInfo and checks of the external
 * storage state.
 */
package com.talletia.mspice.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.talletia.mspice.util.SingletonContext;

import java.io.File;

public class AndrDirManager {
	private final String TAG = "AndrDirManager";
	/**
	 * Taken once at construction from SingletonContext; every app-private file method below goes
	 * through it.
	 */
	private Context context = SingletonContext.getInstance();

	public AndrDirManager() {

	}

	/**
	 * Context.deleteFile takes a bare file name inside the app's private files directory, not a
	 * path, and its success result is discarded here.
	 */
	public void deleteApkDataFiles(String fileToDelete) {
		context.deleteFile(fileToDelete);
	}

	public File getApkDataDir() {
		return context.getFilesDir();
	}

	public String[] getApkDataFiles() {
		return context.fileList();
	}

	/**
	 * Returns the system download cache directory from Environment, not the app's own cache
	 * directory.
	 */
	public File getCacheDir() {
		return Environment.getDownloadCacheDirectory();
	}

	public File getDataDir() {
		return Environment.getDataDirectory();
	}

	/**
	 * 
	 * @param type
	 *            Environment.DIRECTORY_xxx
	 */
	public File getSdcardAndrDataDir(String type) {
		return context.getExternalFilesDir(type);
	}

	public File getSdcardDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 
	 * @param type
	 *            DIRECTORY_PICTURES,DIRECTORY_MUSIC
	 */
	public File getSdcardPublicDir(String type) {
		return Environment.getExternalStoragePublicDirectory(type);
	}

	public StorgeInfo getStorageStatfs(String storageAbsolutePath) {
		// Block count and size come from StatFs; the StorgeInfo fields are long, so the byte
		// products are computed in long, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000
		// without int overflow.
		StatFs storageInfo = new StatFs(storageAbsolutePath);
		StorgeInfo stuTemp = new StorgeInfo();
		stuTemp.totalBlocks = storageInfo.getBlockCount();
		stuTemp.availableBlocks = storageInfo.getAvailableBlocks();
		stuTemp.blockSize = storageInfo.getBlockSize();
		stuTemp.freeBlocks = storageInfo.getFreeBlocks();
		stuTemp.totalBytes = stuTemp.totalBlocks * stuTemp.blockSize;
		stuTemp.availableBytes = stuTemp.availableBlocks * stuTemp.blockSize;
		stuTemp.freeBytes = stuTemp.freeBlocks * stuTemp.blockSize;
		return stuTemp;
	}

	public File getSystemDir() {
		return Environment.getRootDirectory();
	}

	/* Checks if external storage is available for reading */
	public boolean isExternalStorageReadable() {

		String state = Environment.getExternalStorageState();

		// Read-only mounts still count as readable, unlike isExternalStorageWritable, which
		// accepts only MEDIA_MOUNTED.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

			return true;
		}
		return false;
	}

	public boolean isExternalStorageWritable() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			return true;
		}

		return false;
	}
}
