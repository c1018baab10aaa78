/*
 * Directory flavour of AFileCheck: creation makes all missing parent directories, existence means
 * the path is a directory, and deletion clears one level of entries before removing the directory.
 */
package com.talletia.mspice.file;

import java.io.File;
import java.io.IOException;

public class DirCheck extends AFileCheck {

	private static final String TAG = DirCheck.class.getSimpleName();

	@Override
	public File create(String dirPath) {
		return checkFile(dirPath, true);
	}

	@Override
	public void createNew(File nf) throws IOException {
		if (!nf.exists()) {
			// The boolean from mkdirs is ignored, so a failed creation shows only when the
			// returned File is checked.
			nf.mkdirs();
		}
	}

	public void delete(String dirPath) {
		FileCheck fc = new FileCheck();
		File file = fc.checkFile(dirPath, false);
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				// Each direct child is removed with File.delete, which succeeds only for files and
				// empty subdirectories; results are ignored, and the final delete of the directory
				// also needs it empty.
				String files[] = file.list();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File aFile = new File(file, files[i]);
						aFile.delete();
					}
				}
			}
			file.delete();
		}
	}

	public File[] fileList(String dirPath) {
		// listFiles gives null when the path is not a directory or cannot be read.
		return checkFile(dirPath, false).listFiles();
	}

	@Override
	public boolean isExists(String dir) {
		return checkFile(dir, false).isDirectory();
	}

}
