/*
 * Keeps the single WebDav session. login sets the base URL, builds the Sardine client and starts
 * the type scan on its own thread. The change methods pass new and old paths to the scan's cache,
 * with null for a side that doesn't exist.
 */
package com.talletia.ispace;

import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.ispace.webdav.WebDavConfig;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.SardineFactory;

/**
 * 云空间 WebDav 会话：登录后所有请求共用的 Sardine 客户端和文件列表获取（含类型扫描）。
 * upload/copy/delet/move 在操作成功后更新类型扫描的缓存。
 */
public class SpaceHttpAction {

	private static SpaceHttpAction instance;

	private Sardine sardine;
	private GetListAction getListAction;

	private SpaceHttpAction() {
	}

	public static synchronized SpaceHttpAction getInstance() {
		if (instance == null) {
			instance = new SpaceHttpAction();
		}
		return instance;
	}

	/**
	 * url 如 "http://ip:8080"：之后的请求都以它为前缀。必须在有 Looper 的线程（主线程）调用，
	 * 类型扫描的回调在这个线程上处理。
	 */
	public void login(String url) {
		WebDavConfig.HttpURL = url;
		sardine = SardineFactory.begin(WebDavConfig.name, WebDavConfig.password);
		getListAction = new GetListAction(sardine);
		// Set before the thread starts, so the scan already knows which message code reports its
		// end.
		getListAction.setEndCode(ISpaceUiHandler.MSG_WEBDAV_TYPE_LIST_END);
		new Thread(getListAction).start();
	}

	/** 停止类型扫描，结束时以 code 通知 */
	public void logout(int code) {
		if (getListAction != null) {
			getListAction.stop(code);
		}
	}

	public Sardine getSardine() {
		return sardine;
	}

	public GetListAction getGetListAction() {
		return getListAction;
	}

	/** 上传了 targ */
	public void upload(String targ) {
		// Upload and copy only add a path, so the old side is null.
		modify(targ, null);
	}

	/** 复制出了 targ */
	public void copy(String targ) {
		modify(targ, null);
	}

	/** 删除了 targ */
	public void delet(String targ) {
		modify(null, targ);
	}

	/** src 移到了 targ */
	public void move(String targ, String src) {
		modify(targ, src);
	}

	private void modify(String newPath, String oldPath) {
		// Before login there is no scan, so changes are ignored, and so is logout.
		if (getListAction != null) {
			getListAction.modifyFileInfo(newPath, oldPath);
		}
	}
}
