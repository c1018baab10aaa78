package com.talletia.mspice.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件检查，对应目录检查 DirCheck
 */
public class FileCheck extends AFileCheck {

	private static final String TAG = FileCheck.class.getSimpleName();

	@Override
	public File create(String filePath) {
		return checkFile(filePath, true);
	}

	@Override
	public void createNew(File nf) throws IOException {
		if (!nf.exists()) {
			// The parent directories are created first; an existing file is left as it is.
			File parent = nf.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			nf.createNewFile();
		}
	}

	@Override
	public boolean isExists(String filePath) {
		// True only for an existing plain file, not for a directory.
		return checkFile(filePath, false).isFile();
	}
}
