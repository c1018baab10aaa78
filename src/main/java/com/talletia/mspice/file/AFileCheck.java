/*
 * Wraps a path in a File, asks the subclass's createNew to make it when requested, and formats
 * byte counts as short size strings.
 */
package com.talletia.mspice.file;

import java.io.File;
import java.io.IOException;

abstract class AFileCheck {
	// string of logcat info
	@SuppressWarnings("unused")
	private static final String TAG = AFileCheck.class.getSimpleName();

	/**
	 * Exceptions from createNew are printed and swallowed, so the File is still returned when
	 * creation failed; a null path makes the File constructor throw, leaving null.
	 */
	public File checkFile(String filePath, boolean isCreate) {
		File viewFile = null;
		try {
			viewFile = new File(filePath);
			if (isCreate) {
				createNew(viewFile);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return viewFile;
	}

	public abstract File create(String filePath);

	public abstract void createNew(File viewFile) throws IOException;

	/**
	 * Each shift divides by 1024 and moves one unit up; e.g. 5,000,000 shifts once to 4882 (index
	 * 1), exceeds 1024 so index 2, and prints 4882/1024 as "4.8 MB".
	 */
	public String fileSize(long fileBytes) {
		int size = 0;
		long fb = fileBytes;
		while (fb > 1024 * 1024) {
			size++;
			fb >>= 10;
		}
		if (fb > 1024) {
			size++;
		}
		String fileSize = String.format("%.1f %cB", (float) fb / 1024,
				" KMGTPE".charAt(size));
		return fileSize;
	}

	public abstract boolean isExists(String filePath);

}
