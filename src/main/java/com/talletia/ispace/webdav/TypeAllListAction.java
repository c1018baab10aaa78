/*
 * Walks the whole WebDAV tree from the root, one directory listing at a time, and sorts every file
 * it finds into per-type lists using SpaceFileUtils.getType. Each listing reply queues its
 * subdirectories at the tail of directoryList and forwards the full listing to the client. It then
 * advances via nextCode until the queue is empty, and sends the end code. stop is a flag read at
 * the next step. The get…FileList methods hand out copies of one category while rebinding where
 * later listings go, and modifyFileInfo patches the caches for a source and a target path.
 */
package com.talletia.ispace.webdav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.request.GetListReq;
import com.talletia.ispace.webdav.response.GetListRes;
import com.talletia.mspice.util.TimeUtil;

import de.aflx.sardine.Sardine;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TypeAllListAction implements Runnable {

	/**
	 * Static, so all instances share these lists. Every constructor replaces them with empty
	 * lists, and the walk of the newest instance fills what any getter returns.
	 */
	private static ArrayList<FileInfo> videoFileList;
	private static ArrayList<FileInfo> photoFileList;
	private static ArrayList<FileInfo> txtFileList;
	private static ArrayList<FileInfo> musicFileList;
	private static ArrayList<FileInfo> otherFileList;
	private static ArrayList<FileInfo> appFileList;
	private Thread listThrad;
	private int callBackCode;
	private Handler client;

	private String TAG = TypeAllListAction.class.getSimpleName();

	private Handler handler;
	private final int resCode = 1;
	private final int nextCode = 2;
	private Sardine sardine;

	// 当前正在获取列表数据。
	private List<String> directoryList;
	// 结束的回调
	private int endCallBackCode = -1;
	private boolean isStop = false;
	// 文件全部刷新完成
	private boolean isEnd = false;

	public TypeAllListAction(Sardine sardine) {

		this.sardine = sardine;
		videoFileList = new ArrayList<>();
		photoFileList = new ArrayList<>();
		txtFileList = new ArrayList<>();
		musicFileList = new ArrayList<>();
		appFileList = new ArrayList<>();
		otherFileList = new ArrayList<>();
		directoryList = new ArrayList<>();
		directoryList.add(WebDavConfig.rootDirectory);
		// Created on the constructing thread's looper, so replies are handled there in posting
		// order.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case resCode:
					// 获取列表成功

					if (isStop) {
						isEnd = true;
						if (endCallBackCode > 0 && client != null) {
							Message.obtain(client, endCallBackCode)
									.sendToTarget();
						}
						break;
					}
					GetListRes getListRes = (GetListRes) msg.obj;

					List<FileInfo> fileInfos = getListRes.getList();
					// Directories are only queued; every other entry is filed into one type list.
					for (FileInfo file : fileInfos) {
						if (file.isDirectory()) {
							setDiretory(file.getHref().getPath());
						} else {
							cacheFile(file);
						}

					}
					// The client gets the whole listing, directories included, under callBackCode.
					if (client != null) {
						// 将列表返回
						Message listMsg = Message.obtain(client, callBackCode);
						listMsg.obj = fileInfos;
						listMsg.sendToTarget();
					}
					// Removed only after the reply, so run and nextCode read the head as the
					// directory being listed.
					directoryList.remove(0);
					handler.sendEmptyMessage(nextCode);
					break;
				case nextCode:
					if (isStop) {
						isEnd = true;
						if (endCallBackCode > 0 && client != null) {
							Message.obtain(client, endCallBackCode)
									.sendToTarget();
						}
						break;
					}
					if (directoryList != null && directoryList.size() > 0) {
						getList(directoryList.get(0));
					} else {
						isEnd = true;
						if (endCallBackCode > 0 && client != null) {
							Message.obtain(client, endCallBackCode)
									.sendToTarget();
						}
					}
					break;
				}
			}
		};

	}

	// 缓存文件，根据文件类型添加
	private void cacheFile(FileInfo file) {
		// null goes to the other list. A type string outside the six checked is stored in no list,
		// unlike in getCacheList, which falls back to the other list.
		String type = SpaceFileUtils.getType(file.getFileName());
		if (type == null) {
			otherFileList.add(file);
			return;
		}
		if (type.equals("video")) {
			videoFileList.add(file);
		} else if (type.equals("music")) {
			musicFileList.add(file);
		} else if (type.equals("photo")) {
			photoFileList.add(file);
		} else if (type.equals("txt")) {
			txtFileList.add(file);
		} else if (type.equals("app")) {
			appFileList.add(file);
		} else if (type.equals("other")) {
			otherFileList.add(file);
		}
	}

	// 根据类型获取缓存列表
	private List<FileInfo> getCacheList(String fileName) {
		// Returns the live cache list, so a caller's additions and removals change the cache. null
		// and unrecognized types map to the other list.
		String type = SpaceFileUtils.getType(fileName);
		if (type == null) {
			return otherFileList;
		} else if (type.equals("video")) {
			return videoFileList;
		} else if (type.equals("music")) {
			return musicFileList;
		} else if (type.equals("photo")) {
			return photoFileList;
		} else if (type.equals("txt")) {
			return txtFileList;
		} else if (type.equals("app")) {
			return appFileList;
		} else if (type.equals("other")) {
			return otherFileList;
		}
		return otherFileList;

	}

	/**
	 * 向自身设置一个任务链
	 * 
	 * @param path
	 */
	private void setDiretory(String path) {
		directoryList.add(path);
	}

	public ArrayList<FileInfo> getAppFileList(Handler client, int callBack) {
		// Each getter rebinds client and callBackCode, so further listings go to the latest
		// caller. The returned clone is a shallow copy that does not grow as the walk goes on.
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) appFileList.clone();
	}

	/**
	 * 对当前文件夹进行获取列表操作
	 * 
	 * @param directory
	 */
	public void getList(final String directory) {
		final RequestMark mark = new RequestMark("GetListReq", TAG, resCode);
		final GetListReq st = new GetListReq(sardine, mark);
		st.setDirectory(directory);
		// The request runs on a new thread, and its response is posted to handler with what
		// resCode.
		new Thread() {
			@Override
			public void run() {
				super.run();
				BaseRes response = st.request();
				// 将response回调到handler方法保存
				Message msg = Message.obtain(handler);
				msg.what = st.getMark().getResCode();
				msg.obj = response;
				msg.sendToTarget();
			}
		}.start();

	}

	public ArrayList<FileInfo> getMusicFileList(Handler client, int callBack) {
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) musicFileList.clone();
	}

	public ArrayList<FileInfo> getOtherFileList(Handler client, int callBack) {
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) otherFileList.clone();
	}

	public ArrayList<FileInfo> getPhotoFileList(Handler client, int callBack) {
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) photoFileList.clone();
	}

	public ArrayList<FileInfo> getTxtFileList(Handler client, int callBack) {
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) txtFileList.clone();
	}

	public ArrayList<FileInfo> getVideoFileList(Handler client, int callBack) {
		this.client = client;
		this.callBackCode = callBack;
		return (ArrayList<FileInfo>) videoFileList.clone();
	}

	public boolean isOver() {
		return isEnd;
	}

	// 根据新建或者修改，来进行列表刷新
	public void modifyFileInfo(String sourceUrl, String targUrl) {
		// A non-null targUrl removes the first entry whose decoded href path equals it, and a
		// non-null sourceUrl adds a placeholder. So sourceUrl alone adds an entry, targUrl alone
		// removes one, and both together replace the target entry with one for the source.
		FileInfo oldFileInfo = null, newFileInfo = null;
		List<FileInfo> cacheList = null;
		// The new entry goes into the list for sourceUrl's type when one is given; targUrl is
		// searched for and removed in the list for its own type.
		if (sourceUrl != null) {
			cacheList = getCacheList(sourceUrl);
		} else {
			cacheList = getCacheList(targUrl);
		}
		if (targUrl != null) {
			Iterator<FileInfo> iterator = getCacheList(targUrl).iterator();
			while (iterator.hasNext()) {
				FileInfo file = iterator.next();
				// targUrl must be the decoded path, since getPath() decodes escapes such as %20.
				if (file.getHref().getPath().equals(targUrl)) {
					oldFileInfo = file;
					break;
				}
			}
		}
		if (oldFileInfo != null) {
			getCacheList(targUrl).remove(oldFileInfo);

		}

		if (sourceUrl != null) {
			// Placeholder entry with size unknown (-1), creation time now, and the name after the
			// last slash; "/webdav/a/b.mp4" gives "b.mp4". The decoded path is encoded for the URI
			// (a space, say), so getHref().getPath() gives it back as the other entries do.
			newFileInfo = new FileInfo();

			newFileInfo.setContentLength(-1L);
			newFileInfo.setContentLengthStr("");
			newFileInfo.setCreateTime(TimeUtil.getMilliScond());
			newFileInfo.setHref(URI.create(android.net.Uri.encode(sourceUrl, "/")));
			newFileInfo.setFileName(sourceUrl.substring(sourceUrl
					.lastIndexOf("/") + 1));
			cacheList.add(newFileInfo);
		}

	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		isEnd = false;
		// The head is read, not removed; the resCode reply removes it.
		String directory = directoryList.get(0);
		Looper.prepare();
		getList(directory);
		// Replies go to the handler built in the constructor, so this thread's looper is quit
		// first and loop() returns at once.
		Looper.myLooper().quit();
		Looper.loop();
	}

	public void setCallBack(int code) {
		callBackCode = code;
	}

	public void setEndCode(int code) {
		endCallBackCode = code;
	}

	/**
	 * 停止
	 * 
	 * @param code
	 */
	public boolean stop(int code) {
		// Returns whether the walk had already ended. If not, the end message under code follows
		// at the next reply or nextCode. Otherwise code is sent now, when it is positive and a
		// client exists.
		endCallBackCode = code;
		if (!isEnd) {
			isStop = true;
		} else {
			if (endCallBackCode > 0 && client != null) {
				Message.obtain(client, code).sendToTarget();
			}
		}
		return isEnd;

	}
}
