/*
 * Pairs a FileInfo with a long progress count and supports copying: clone builds a new instance,
 * copies progress and clones the FileInfo, so the copy does not share that FileInfo object with
 * the original.
 */
package com.talletia.ispace.model;

import java.io.Serializable;

public class DownloadFileInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private FileInfo fileInfo;
	private long progress;

	@Override
	protected DownloadFileInfo clone() throws CloneNotSupportedException {
		DownloadFileInfo downFileInfo = new DownloadFileInfo();
		downFileInfo.progress = this.progress;
		// A DownloadFileInfo whose fileInfo was never set fails here with NullPointerException.
		downFileInfo.fileInfo = this.fileInfo.clone();
		return downFileInfo;

	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public long getProgress() {
		return progress;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}


}
