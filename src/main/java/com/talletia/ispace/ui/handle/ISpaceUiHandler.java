/*
 * Connects WebDAV requests with the file-browsing UI. Request objects receive this handler
 * together with a result code, and handleMessage relays each code to the ISapceClient on the
 * handler's looper, mostly through multiComplete(msg.what). Startup runs through getSucess: it
 * stores the host, logs in, schedules MSG_WEBDAV_INIT_COMPELE one second later and requests
 * "/webdav/". The directory result is cloned into list and handed to SortFactory along with this
 * handler. The list field holds the latest directory or category listing, and a CachleAction
 * singleton holds the checked items plus a pending action type and path, which logout clears.
 */
package com.talletia.ispace.ui.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.ispace.CachleAction;
import com.talletia.ispace.ISapceClient;
import com.talletia.ispace.OpenFileAction;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.filesort.SortFactory;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.GetListRes;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.ui.callback.IWebDavHttpCallBack;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;
import java.util.List;

public class ISpaceUiHandler extends Handler implements IWebDavHttpCallBack {
	private String TAG = ISpaceUiHandler.class.getSimpleName();
	private ISapceClient client;
	private SpaceHttpAction action;
	/**
	 * Set by openEditModel; cleared by closeEditModel and by every sendAction call.
	 */
	private boolean isEdit = false;
	/**
	 * Latest listing. It is replaced rather than edited by MSG_WEBDAV_DIR_LIST, MSG_WEBDAV_ORDER,
	 * MSG_WEBDAV_CHAGNE and each category getter, and getCurrnetData() returns it directly, so it
	 * is null until one of these runs.
	 */
	private ArrayList<FileInfo> list;
	private String dir;
	private OpenFileAction openAction;

	/**
	 * Message codes handled in the single switch of handleMessage. Most are forwarded unchanged to
	 * client.multiComplete, so the client must compare against these same values, and every code
	 * must stay distinct.
	 */
	public final static int MSG_WEBDAV_ORDER_BEGIN = 101;
	public final static int MSG_WEBDAV_MODEL_EDIT = 71;
	public final static int MSG_WEBDAV_MODEL_EDIT_CLOSE = 72;
	public final static int MSG_WEBDAV_DIR_REFUSH = 51;
	public final static int MSG_WEBDAV_CHANGE_DIR = 5;
	public final static int MSG_WEBDAV_ACTION = 6;
	public final static int MSG_WEBDAV_MODEL = 7;
	public final static int MSG_WEBDAV_COMPLITE_CREATE_DIR = 8;
	public final static int MSG_WEBDAV_MORE_MENU_CLICK = 9;
	public final static int MSG_WEBDAV_ORDER = 10;
	public final static int MSG_WEBDAV_CHAGNE = 11;
	public final static int MSG_WEBDAV_END = 12;
	public final static int MSG_WEBDAV_OPEN_END = 67;
	public final static int MSG_WEBDAV_OPEN_BEGIN = 66;
	public final static int MSG_WEBDAV_ACTION_RENAME = 64;

	public final static int MSG_WEBDAV_ACTION_MOVE = 63;
	public final static int MSG_WEBDAV_ACTION_DOWNLOAD_BEGIN = 621;
	public final static int MSG_WEBDAV_ACTION_DOWNLOAD = 62;
	public final static int MSG_WEBDAV_ACTION_COPY = 61;
	public final static int MSG_WEBDAV_ACTION_POST_BEGIN = 681;
	public final static int MSG_WEBDAV_ACTION_POST = 68;
	public final static int MSG_WEBDAV_ACTION_CANCEL = 69;
	public final static int MSG_WEBDAV_ACTION_DELTE = 65;
	public final static int MSG_WEBDAV_FAIL_NO_NETWORK = 42;
	public final static int MSG_WEBDAV_ACTION_DELTE_BEGIN = 651;
	public final static int MSG_WEBDAV_ADD_ITEM = 73;
	public final static int MSG_WEBDAV_MODEL_SHOW_LIST = 74;
	public final static int MSG_WEBDAV_MODEL_SHOW_GRID = 75;
	public final static int MSG_WEBDAV_MODEL_UPLOAD_MENU = 76;
	public final static int MSG_WEBDAV_MODEL_ORDER_MENU = 77;

	public final int MSG_WEBDAV_DIR_LIST = 1;
	public final int MSG_WEBDAV_Type_LIST = 2;
	public final static int MSG_WEBDAV_TYPE_LIST_END = 3;
	public final int MSG_WEBDAV_Type_LIST_VIDEO = 21;
	public final int MSG_WEBDAV_Type_LIST_PHOTO = 22;
	public final int MSG_WEBDAV_Type_LIST_TXT = 23;
	public final int MSG_WEBDAV_Type_LIST_MUSIC = 24;
	public final int MSG_WEBDAV_Type_LIST_OTHER = 25;
	public final int MSG_WEBDAV_Type_LIST_APP = 26;
	public final static int MSG_WEBDAV_INIT_FAIL = 41;
	
	public final int MSG_WEBDAV_INIT_COMPELE = 4;
	private boolean isTypeSearchEND = false;
	public boolean isFromeType;
	private boolean isFormType = false;

	/**
	 * Requires a client, though every use is null-checked. openAction gets the shared context and
	 * this handler so that file opening reports back here, and cacheAction must be assigned here
	 * before any cache method runs.
	 */
	public ISpaceUiHandler(ISapceClient client) {
		this.client = client;
		action = SpaceHttpAction.getInstance();
		cacheAction = CachleAction.getInstance();
		openAction = new OpenFileAction(SingletonContext.getInstance(), this);

	}

	/**
	 * Only emptiness is checked: null or "" is rejected and any other string passes.
	 */
	private static boolean isIpCorrect(String ip) {

		return !TextUtils.isEmpty(ip);
	}

	@Override
	public void getSucess(CsStartDesktopBean bean) {
		WebDavConfig.HttpURL = bean.getVmIpFromConnectStr();
		Log.e(TAG, "httpUr=" + WebDavConfig.HttpURL);
		if (isIpCorrect(WebDavConfig.HttpURL)) {
			sendEmptyMessageDelayed(MSG_WEBDAV_INIT_COMPELE, 1000);
			action.login("http://" + WebDavConfig.HttpURL + ":8080");
			getCurrnetData("/webdav/");
		} else {
			sendEmptyMessageDelayed(MSG_WEBDAV_FAIL_NO_NETWORK, 1000);
		}

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_WEBDAV_DIR_LIST:
			// A null result or a result of another type is dropped without telling the client. A
			// failed GetListRes is reported as MSG_WEBDAV_INIT_FAIL.
			if (msg.obj != null && msg.obj instanceof GetListRes
					&& client != null) {
				GetListRes res = (GetListRes) msg.obj;
				if (!res.isSuccess()) {
					if (client != null) {
						client.multiComplete(MSG_WEBDAV_INIT_FAIL);
					}
				} else {
					// The clone is shallow: list gets its own ArrayList, but the FileInfo objects
					// are shared with the response.
					list = (ArrayList<FileInfo>) res.getList().clone();
					SortFactory.orderByDefault(list, this);
				}

			}
			break;
		case MSG_WEBDAV_Type_LIST:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_Type_LIST);
			}

			break;
		case MSG_WEBDAV_TYPE_LIST_END:
			isTypeSearchEND = true;
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_TYPE_LIST_END);
			}
			break;
		case MSG_WEBDAV_INIT_COMPELE:
			if (client != null) {
				client.initComplete();// 初始化完成回调
			}

			break;
		case MSG_WEBDAV_DIR_REFUSH:
		case MSG_WEBDAV_MORE_MENU_CLICK:
		case MSG_WEBDAV_ACTION_DOWNLOAD_BEGIN:
		case MSG_WEBDAV_ACTION_DOWNLOAD:
		case MSG_WEBDAV_ACTION_COPY:
		case MSG_WEBDAV_ACTION_MOVE:
		case MSG_WEBDAV_ACTION_POST:
		case MSG_WEBDAV_ACTION_CANCEL:
		case MSG_WEBDAV_ACTION_POST_BEGIN:
		case MSG_WEBDAV_INIT_FAIL:
		case MSG_WEBDAV_ACTION_DELTE_BEGIN:
		case MSG_WEBDAV_FAIL_NO_NETWORK:
		case MSG_WEBDAV_MODEL_UPLOAD_MENU:
		case MSG_WEBDAV_MODEL_ORDER_MENU:
			if (client != null) {
				client.multiComplete(msg.what);
			}

			break;
		// The client switches server using the desktop number from arg1, and the old listing is
		// replaced with an empty one.
		case MSG_WEBDAV_CHAGNE:
			if (client != null) {
				client.changeHttpServer(msg.arg1);
			}
			list = new ArrayList<FileInfo>();
			break;
		case MSG_WEBDAV_CHANGE_DIR:
			if (client != null) {
				client.updataDir((String) msg.obj);
			}
			break;
		// Each category code calls the matching getter again. The getter reloads list from the
		// list action before the result is handed to the client.
		case MSG_WEBDAV_Type_LIST_VIDEO:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getVideoFileList());
			}

			break;
		case MSG_WEBDAV_Type_LIST_PHOTO:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getPhotoFileList());
			}
			break;
		case MSG_WEBDAV_Type_LIST_TXT:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getTxtFileList());
			}
			break;
		case MSG_WEBDAV_Type_LIST_MUSIC:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getMusicFileList());
			}
			break;
		case MSG_WEBDAV_Type_LIST_OTHER:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getOtherFileList());
			}
			break;
		case MSG_WEBDAV_Type_LIST_APP:
			if (client != null) {
				client.updataList((ArrayList<FileInfo>) getAppFileList());
			}
			break;
		case MSG_WEBDAV_ORDER:
			// list keeps a clone while the client receives the original object, so adding to or
			// removing from the client's list does not change list.
			if (client != null && msg.obj != null) {
				list = (ArrayList<FileInfo>) (((ArrayList<FileInfo>) msg.obj)
						.clone());
				client.updataList((ArrayList<FileInfo>) msg.obj);
			}
			break;
		case MSG_WEBDAV_OPEN_END:
			// After the downloaded file is opened, control falls through to the next case, so the
			// client also receives multiComplete(MSG_WEBDAV_OPEN_END).
			openAction.open();
		case MSG_WEBDAV_OPEN_BEGIN:
			if (client != null) {
				client.multiComplete(msg.what);
			}
			break;
		case MSG_WEBDAV_END:
			Log.d(TAG, "end");
			break;
		case MSG_WEBDAV_ACTION_DELTE:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_ACTION_DELTE);
			}
			break;
		case MSG_WEBDAV_MODEL_EDIT:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_MODEL_EDIT);
			}
			break;
		case MSG_WEBDAV_MODEL_EDIT_CLOSE:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_MODEL_EDIT_CLOSE);
			}
			break;
		case MSG_WEBDAV_ADD_ITEM:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_ADD_ITEM);
			}
			break;
		case MSG_WEBDAV_MODEL_SHOW_LIST:
			// The mode is saved before the client is notified, so a client that reads SpUtils
			// while handling this code sees the new mode.
			SpUtils.saveFileListMode(SpUtils.FILE_MODE_LIST);
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_MODEL_SHOW_LIST);
			}
			break;
		case MSG_WEBDAV_MODEL_SHOW_GRID:
			SpUtils.saveFileListMode(SpUtils.FILE_MODE_GRID);
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_MODEL_SHOW_GRID);
			}
			break;
		case MSG_WEBDAV_ORDER_BEGIN:
			if (client != null) {
				client.multiComplete(MSG_WEBDAV_ORDER_BEGIN);
			}
		default:
			break;
		}

	}

	/**
	 * Any failure of the desktop request is turned into MSG_WEBDAV_FAIL_NO_NETWORK, which the
	 * client receives through multiComplete.
	 */
	@Override
	public void getfail() {
		sendEmptyMessage(MSG_WEBDAV_FAIL_NO_NETWORK);
	}

	/**
	 * Logs in to a fixed server without requesting a listing, then reports initialization one
	 * second later.
	 */
	public void login() {
		action.login("http://10.118.14.32:8080");
        sendEmptyMessageDelayed(MSG_WEBDAV_INIT_COMPELE, 1000);
	}

	/**
	 * The change message is queued and not handled at once. When this is called on the handler's
	 * thread, logout finishes before client.changeHttpServer runs.
	 */
	public void changeDesk(int vmnum) {

		Message msg = Message.obtain(this, MSG_WEBDAV_CHAGNE);
		msg.arg1 = vmnum;
		msg.sendToTarget();
		logout();
	}

	/**
	 * Clears the pending action type and path and cancels the selection before logging out.
	 * MSG_WEBDAV_END, passed as the completion code, is only logged in handleMessage.
	 */
	public void logout() {
		if (cacheAction != null) {
			cacheAction.setActionType(null);
			cacheAction.setPath(null);
			cacheAction.cancle();
		}
		if (action != null) {
			action.logout(MSG_WEBDAV_END);
		}
	}

	/**
	 * dir is stored before the request is made. The result comes back as MSG_WEBDAV_DIR_LIST,
	 * tagged with this class's simple name.
	 */
	public void getCurrnetData(String dir) {

		this.dir = dir;
		action.getGetListAction().requestCurrentList(this, dir,
				this.getClass().getSimpleName(), MSG_WEBDAV_DIR_LIST);
	}

	/**
	 * Leaves edit mode silently: isEdit is cleared without posting MSG_WEBDAV_MODEL_EDIT_CLOSE,
	 * and the given code then goes through handleMessage.
	 */
	public void sendAction(int what) {

		isEdit = false;
		sendEmptyMessage(what);
	}

	public ArrayList<FileInfo> getCurrnetData() {

		return list;
	}

	public String getCurrentDir() {
		return dir;
	}

	/***
	 * 缓存操作 start*/
	
	private CachleAction cacheAction;

	public ArrayList<FileInfo> getCacheArrayList() {
		return cacheAction.getCacheList();
	}

	/**
	 * Toggles the check state: a checked item is removed and an unchecked one is added.
	 * MSG_WEBDAV_ADD_ITEM is posted in both cases so the client refreshes either way.
	 */
	public void addItem(FileInfo info) {
		if (!cacheAction.isCheck(info)) {
			cacheAction.addItem(info);
			sendEmptyMessage(MSG_WEBDAV_ADD_ITEM);
		} else {
			cacheAction.remove(info);
			sendEmptyMessage(MSG_WEBDAV_ADD_ITEM);
		}
	}

	public boolean isCheck(FileInfo info) {
		return cacheAction.isCheck(info);
	}

	/**
	 * Unlike logout, this only cancels and leaves the pending type and path as they are.
	 */
	public void cacehClear() {
		cacheAction.cancle();
	}

	public CachleAction getCachleAction() {
		return cacheAction;
	}

	/**
	 * Records a pending operation and its path, both of which stay until logout resets them to
	 * null.
	 */
	public void cacheAction(CachleAction.ActionType type, String path) {

		cacheAction.setActionType(type);
		cacheAction.setPath(path);
	}

	public CachleAction.ActionType getCacheType() {
		return cacheAction.getType();
	}

	public String getCachePath() {

		return cacheAction.getPath();
	}

	/***
	 * 缓存操作 end
	 */

	public void openEditModel() {
		// The flag is set before the message is posted, so a client reading isEdit() while
		// handling MSG_WEBDAV_MODEL_EDIT sees true.
		isEdit = true;
		sendEmptyMessage(MSG_WEBDAV_MODEL_EDIT);
	}

	public void closeEditModel() {
		isEdit = false;
		sendEmptyMessage(MSG_WEBDAV_MODEL_EDIT_CLOSE);
	}

	public boolean isEdit() {
		return isEdit;
	}

	public boolean isSearchEnd() {
		return action.getGetListAction().isSearchEnd();
	}

	/**
	 * A directory is posted as MSG_WEBDAV_CHANGE_DIR carrying its href path, and the client
	 * decides whether to navigate. A file is downloaded with MSG_WEBDAV_OPEN_END as its completion
	 * code, and handling that code opens it. context is used only for files.
	 */
	public void openFile(Context context, FileInfo info) {

		if (info.isDirectory()) {
			Message m = Message.obtain(this, MSG_WEBDAV_CHANGE_DIR);
			m.obj = info.getHref().getPath();
			sendMessage(m);
		} else {
			openAction.download(context, info, MSG_WEBDAV_OPEN_END);
		}

	}

	/**
	 * type must not be null. Any string other than the five named types, including
	 * SpaceFileUtils.OTHER, gives the "other" list.
	 */
	public List<FileInfo> getTypeList(String type) {
		return (type.equals(SpaceFileUtils.VIDEO)) ? getVideoFileList()
				: (type.equals(SpaceFileUtils.PHOTO)) ? getPhotoFileList()
						: (type.equals(SpaceFileUtils.TXT)) ? getTxtFileList()
								: (type.equals(SpaceFileUtils.MUSIC)) ? getMusicFileList()
										: (type.equals(SpaceFileUtils.APP)) ? getAppFileList() : getOtherFileList();

	}

	/**
	 * Each category getter replaces list with the list action's result cast to ArrayList, passing
	 * this handler and its own category code.
	 */
	public List<FileInfo> getVideoFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction()
				.getVideoFileList(this, MSG_WEBDAV_Type_LIST_VIDEO);
		return list;
	}

	public List<FileInfo> getPhotoFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction()
				.getPhotoFileList(this, MSG_WEBDAV_Type_LIST_PHOTO);
		return list;
	}

	public List<FileInfo> getTxtFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction().getTxtFileList(
				this, MSG_WEBDAV_Type_LIST_TXT);
		return list;
	}

	public List<FileInfo> getMusicFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction()
				.getMusicFileList(this, MSG_WEBDAV_Type_LIST_MUSIC);
		return list;
	}

	public List<FileInfo> getOtherFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction()
				.getOtherFileList(this, MSG_WEBDAV_Type_LIST_OTHER);
		return list;
	}

	public List<FileInfo> getAppFileList() {
		list = (ArrayList<FileInfo>) action.getGetListAction().getAppFileList(
				this, MSG_WEBDAV_Type_LIST_APP);
		return list;
	}
}
