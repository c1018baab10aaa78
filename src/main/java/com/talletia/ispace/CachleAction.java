/*
 * Holds one selection and clipboard shared by the cloud-space screens. getInstance creates the
 * single object on first use. The selection list gathers FileInfo items without duplicates, and
 * type and path record the pending action and its source directory. Callers change the list
 * through addItem, remove, setList and cancle, or directly through getCacheList.
 */
package com.talletia.ispace;

import com.talletia.ispace.model.FileInfo;

import java.util.ArrayList;

/**
 * 文件选择与剪贴板：所有云空间界面共用一份。记录选中的文件、待粘贴的操作（复制/剪切）及其源目录。
 */
public class CachleAction {

	public enum ActionType {
		COPY, MOVE, DOWNLOAD, DELE
	}

	private static CachleAction instance;

	private ActionType type;
	private String path;
	private final ArrayList<FileInfo> cacheList = new ArrayList<FileInfo>();

	private CachleAction() {
	}

	public static synchronized CachleAction getInstance() {
		if (instance == null) {
			instance = new CachleAction();
		}
		return instance;
	}

	public void setActionType(ActionType type) {
		this.type = type;
	}

	public ActionType getType() {
		return type;
	}

	/** 操作的源目录 */
	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** 选中的文件（就是这份列表本身，不是副本） */
	public ArrayList<FileInfo> getCacheList() {
		return cacheList;
	}

	public void addItem(FileInfo info) {
		if (!isCheck(info)) {
			cacheList.add(info);
		}
	}

	public void remove(FileInfo info) {
		int index = indexOf(info);
		if (index >= 0) {
			cacheList.remove(index);
		}
	}

	public boolean isCheck(FileInfo info) {
		return indexOf(info) >= 0;
	}

	/**
	 * 全选：复制一份，调用者的列表（界面正在显示的）不会被 cancle() 清空
	 */
	public void setList(ArrayList<FileInfo> list) {
		cacheList.clear();
		if (list != null) {
			cacheList.addAll(list);
		}
	}

	/** 清空选择 */
	public void cancle() {
		cacheList.clear();
	}

	/**
	 * FileInfo 没有 equals：同一对象，或者服务器上的同一路径，算同一个文件（刷新列表后仍保持选中）
	 */
	private int indexOf(FileInfo info) {
		for (int i = 0; i < cacheList.size(); i++) {
			FileInfo item = cacheList.get(i);
			// Two items match when they are the same object, or when both have an href and the
			// hrefs' path strings are equal; an item with a null href matches only itself.
			if (item == info || (item.getHref() != null && info.getHref() != null
					&& item.getHref().getPath().equals(info.getHref().getPath()))) {
				return i;
			}
		}
		return -1;
	}
}
