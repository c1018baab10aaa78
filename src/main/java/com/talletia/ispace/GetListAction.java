/*
 * Adds a one-off fetch of a single directory to the inherited type scan, and both use the same
 * Sardine client.
 */
package com.talletia.ispace;

import android.os.Handler;

import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.Progress;
import com.talletia.ispace.webdav.TypeAllListAction;
import com.talletia.ispace.webdav.request.GetListReq;

import de.aflx.sardine.Sardine;

/**
 * 文件列表获取：整棵目录树按类型扫描（TypeAllListAction），加上按需获取单个目录的列表
 */
public class GetListAction extends TypeAllListAction {

	private Sardine sardine;

	public GetListAction(Sardine sardine) {
		super(sardine);
		this.sardine = sardine;
	}

	/**
	 * 在新线程里获取 dir 的列表，结果 GetListRes 以 what = code 发给 handler
	 */
	public void requestCurrentList(Handler handler, String dir, String tag, int code) {
		GetListReq req = new GetListReq(sardine, new RequestMark("GetListReq", tag, code));
		req.setDirectory(dir);
		// Each call starts its own thread, so several directory fetches can run at once.
		new Thread(new Progress(req, handler)).start();
	}

	/** 类型扫描是否已结束 */
	public boolean isSearchEnd() {
		// Reads the inherited isOver flag of the scan.
		return isOver();
	}
}
