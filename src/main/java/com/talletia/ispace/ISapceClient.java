package com.talletia.ispace;

import android.os.Handler;

import com.talletia.ispace.model.FileInfo;

import java.util.ArrayList;

/**
 * 云空间界面：ISpaceUiHandler 把 WebDav 结果和界面操作回调到这里
 */
public interface ISapceClient {

	/** WebDav 登录后的初始化完成 */
	void initComplete();

	/** 一个操作完成或界面状态变化，id 为 ISpaceUiHandler 的消息码 */
	void multiComplete(int id);

	/** 打开目录 dir */
	void updataDir(String dir);

	/** 切换到第 i 个桌面的 WebDav */
	void changeHttpServer(int i);

	Handler getHandler();

	/** 新的（已排序的）文件列表 */
	void updataList(ArrayList<FileInfo> list);
}
