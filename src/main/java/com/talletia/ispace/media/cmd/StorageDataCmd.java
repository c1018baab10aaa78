/*
 * Lists one directory on a worker thread and posts its non-hidden entries to the handler as
 * FileInfo objects. The message uses callBackCode as its what value.
 */
package com.talletia.ispace.media.cmd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talletia.ispace.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDataCmd extends BaseCmd {

	private int callBackCode = -1;

	private String dir = null;

	/**
	 * Leaves dir null; only the public constructor sets the directory to list.
	 */
	private StorageDataCmd(Context cx, Handler handler) {

		super(cx, handler);
	}

	public StorageDataCmd(Context cx, Handler handler, String dir, int callBackCode) {

		super(cx, handler);

		this.dir = dir;
		this.callBackCode = callBackCode;
	}

	private List<FileInfo> getData() {

		List<FileInfo> tempData = new ArrayList<FileInfo>();

		File file = new File(dir);
		// listFiles returns null when dir is not a directory or cannot be read, which gives an
		// empty list.
		File[] files = file.listFiles();

		if (files != null) {
			for (File file2 : files) {
				String name = file2.getName();
				// Names starting with a dot are treated as hidden and left out.
				if (!name.startsWith(".")) {

					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileName(name);
					fileInfo.setDirectory(file2.isDirectory());
					fileInfo.setContentLength(file2.length());
					fileInfo.setModifyTime(file2.lastModified());
					fileInfo.setFilePath(file2.getPath());

					tempData.add(fileInfo);
				}
			}
		}

		return tempData;
	}

	@Override
	public void run() {

		// The cast holds because getData builds an ArrayList.
		ArrayList<FileInfo> fileInfos = (ArrayList<FileInfo>) getData();

		Message msg = Message.obtain(handler, callBackCode);
		msg.obj = fileInfos;
		msg.sendToTarget();
	}
}
