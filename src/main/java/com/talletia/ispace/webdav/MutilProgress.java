/*
 * Copies or moves a selection of WebDAV entries one at a time, with each step driven by a reply
 * posted to an internal handler. progressH takes the head of the work list. It either starts a
 * request built by the subclass on a new thread, or it parks a directory in directoryCach. When
 * the work list is empty, the next parked directory is recreated under destDir: its existence is
 * checked, an existing one is deleted, and then it is created. That directory is then listed, and
 * its listing becomes the new work list. After copying, a MOVE deletes the originally selected
 * directories, and then the end code goes to the caller's handler.
 */
package com.talletia.ispace.webdav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.CachleAction;
import com.talletia.ispace.GetListAction;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.request.BaseWebDavReq;
import com.talletia.ispace.webdav.request.CreatDirReq;
import com.talletia.ispace.webdav.request.DeleteReq;
import com.talletia.ispace.webdav.request.IsExistsReq;
import com.talletia.ispace.webdav.response.ActionRes;
import com.talletia.ispace.webdav.response.GetListRes;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文件复制/剪切，粘贴管理， 复制文件，文件夹 style1：选择文件或者文件夹，返回消息至handler，处理文件列表，获取文件夹列表，
 * 复制时的文件或文件夹，加入至文件列表，并且创建文件夹，，完成之后handler，发送消息获取文件夹列表 style2：复制文件直接返回消息至handler ，复制文件夹，则获取文件夹列表。
 */

public abstract class MutilProgress implements Runnable {
    private String TAG = MutilProgress.class.getSimpleName();
    // 结束 回调
    private int endCallBackCode = -1;
    private boolean isStop = false;
    private boolean isEnd = false;
    private Object Lock = new Object();
    // 单个操作返回的回调
    private int callBackCode = -1;
    /**
     * Message codes for the internal handler. Each request's RequestMark carries one, so Progress
     * posts the reply under it.
     */
    private static final int listCode = 1;
    private static final int oneCompleteCode = 2;
    private static final int nextCode = 3;
    private static final int listDirCreatCode = 4;
    private static final int isExsitCode = 5;
    private static final int deletCode = 6;
    private static final int createCode = 7;
    private static final int deletDirCode = 8;

    /**
     * sourceDir is the prefix stripped from a source directory path, and destDir is the prefix put
     * in its place. destDirForFile is the folder that file copies target, and it moves to each
     * newly mapped subdirectory.
     */
    private String sourceDir = "";
    private String destDir = "";
    private String destDirForFile = "";

    /**
     * Work list: its head is the entry being handled and is removed only on nextCode. A directory
     * listing replaces the whole list.
     */
    private List<FileInfo> fileDir;
    // 删除时用这个列表
    private List<FileInfo> fileDirCopy;
    // 这个列表主要用于文件夹，获取当前列表目录
    private List<FileInfo> directoryCach;
    /**
     * Only MOVE starts the deletion pass over fileDirCopy once copying is done.
     */
    private CachleAction.ActionType type;
    private boolean isDelteDir = false;
    private Handler handler;
    private Handler callBack;

    /**
     * Leaves all three lists null. progressH and moveDelte null-check them, so a run goes straight
     * to the end callback.
     */
    public MutilProgress(Handler callBack) {
        this.callBack = callBack;
        init();
    }

    public MutilProgress(Handler callback, ArrayList<FileInfo> fileList, int endCode) {
        this.callBack = callback;
        // Two separate copies are kept. fileDir is used up while copying, while fileDirCopy keeps
        // the original selection for the MOVE deletion pass, and the caller's list is left
        // unchanged.
        this.fileDir = (List<FileInfo>) fileList.clone();
        this.fileDirCopy = (List<FileInfo>) fileList.clone();
        this.endCallBackCode = endCode;
        directoryCach = new ArrayList<FileInfo>();
        init();
    }

    // 创建文件夹
    private void createDir(String dirName) {
        // The createCode reply starts the listing of the source directory at the head of
        // directoryCach.
        RequestMark mark = new RequestMark("CreatDirReq", TAG, createCode);
        CreatDirReq creatDir = new CreatDirReq(SpaceHttpAction.getInstance().getSardine(), mark);
        creatDir.setUrl(dirName);
        Progress pro = new Progress(creatDir, handler);
        new Thread(pro).start();
    }

    // 删除文件夹
    private void deletDir(String dirName, int code) {
        // code selects the follow-up: deletCode recreates the directory at the same path, and
        // deletDirCode advances the MOVE deletion pass.
        RequestMark mark = new RequestMark("DeleteReq", TAG, code);
        DeleteReq creatDir = new DeleteReq(SpaceHttpAction.getInstance().getSardine(), mark);
        creatDir.setUrl(dirName);
        Progress pro = new Progress(creatDir, handler);
        new Thread(pro).start();
    }

    private void endCallBack() {
        // A code of zero or less, such as the default -1, means no end message is sent.
        if (endCallBackCode > 0) {
            if (callBack != null) {
                Message.obtain(callBack, endCallBackCode).sendToTarget();
            }
        }
    }

    private void getList(String list) {
        GetListAction getList = SpaceHttpAction.getInstance().getGetListAction();
        // Without a GetListAction no request goes out, and no listCode reply arrives.
        if (getList != null) {
            getList.requestCurrentList(handler, list, TAG, listCode);
        }
    }

    private void init() {
        // Handler() with no looper argument binds to the looper of the thread that ran the
        // constructor, so every reply below is handled on that thread in posting order.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isStop) {
                    isEnd = true;
                    endCallBack();
                }
                switch (msg.what) {
                    case listCode:
                        // 获取当前列表
                        GetListRes listRes = (GetListRes) msg.obj;
                        if (isStop) {
                            isEnd = true;
                            endCallBack();
                        }
                        // The listing of the head parked directory becomes the work list, and that
                        // directory leaves directoryCach because its contents are now queued.
                        fileDir = listRes.getList();
                        directoryCach.remove(0);
                        progressH();
                        break;
                    case createCode:
                        // 创建文件夹请求完成
                        getList(directoryCach.get(0).getHref().getPath());
                        break;
                    case deletCode:
                        // 删除文件夹请求完成
                        ActionRes mark1 = (ActionRes) msg.obj;
                        String fileName2 = mark1.getFilePath();
                        // The existing destination was removed; recreate it empty at the same
                        // path.
                        createDir(fileName2);
                        break;
                    case isExsitCode:
                        // isSuccess reports whether the destination already exists. An existing
                        // one is deleted before it is created again, and a missing one is created
                        // directly.
                        ActionRes mark = (ActionRes) msg.obj;
                        String fileName = mark.getFilePath();
                        // true 存在 删除
                        if (mark.isSuccess()) {
                            deletDir(fileName, deletCode);
                        } else {
                            createDir(fileName);

                        }
                        break;
                    case oneCompleteCode:
                        // Only ActionRes replies get a toast and a cache update. The caller's
                        // per-item message and the advance to the next entry happen for any reply.
                        if (msg.obj instanceof ActionRes) {
                            ActionRes actionRes = (ActionRes) msg.obj;
                            if (!actionRes.isSuccess()) {
                                Toast.makeText(
                                        SingletonContext.getInstance(),
                                        actionRes.getFileName() + actionRes.getActionName()
                                                + SingletonContext.getInstance().getResources().getString(R.string.directory_fail), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(
                                        SingletonContext.getInstance(),
                                        actionRes.getFileName() + actionRes.getActionName()
                                                + SingletonContext.getInstance().getResources().getString(R.string.directory_success), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Lets the subclass patch its cached listings with the source and
                            // target of the finished operation.
                            modifyCachList(actionRes.getSourceUrl(), actionRes.getTargUrl());

                        }
                        // Forwards the same response object to the caller under callBackCode when
                        // that code is positive.
                        if (callBackCode > 0) {
                            Message callBackMsg = Message.obtain(callBack, callBackCode);
                            callBackMsg.obj = msg.obj;
                            callBackMsg.sendToTarget();
                        }
                        handler.sendEmptyMessage(nextCode);
                        break;
                    case nextCode:
                        // 单个复制完成
                        fileDir.remove(0);
                        if (isStop) {
                            isEnd = true;
                            endCallBack();
                        }
                        progressH();
                        break;
                    case deletDirCode:
                        // One selected entry has been deleted or skipped; move on to the next one.
                        fileDirCopy.remove(0);
                        moveDelte();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    // 判断是否存在
    private void isExite(String url) {
        RequestMark mark = new RequestMark("IsExistsReq", TAG, isExsitCode);
        IsExistsReq fileRequest = new IsExistsReq(SpaceHttpAction.getInstance().getSardine(), mark);
        fileRequest.setUrl(url);
        Progress pro = new Progress(fileRequest, handler);
        new Thread(pro).start();
    }

    public abstract BaseWebDavReq getRequest(FileInfo info, String targeDir, int code);

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 粘贴完成之后对 缓存的列表进行刷新
     */
    public abstract void modifyCachList(String sourceUrl, String targUrl);

    /**
     * Walks fileDirCopy in order. Directories are deleted one request at a time, files are skipped
     * by posting deletDirCode at once, and an empty or null list ends the run.
     */
    private void moveDelte() {
        if (fileDirCopy != null && fileDirCopy.size() > 0) {
            if (fileDirCopy.get(0).isDirectory()) {
                // 删除文件夹
                deletDir(fileDirCopy.get(0).getHref().getPath(), deletDirCode);

            } else {
                // 不是文件夹，直接处理下一个
                Message.obtain(handler, deletDirCode).sendToTarget();
            }
        } else {
            isEnd = true;
            endCallBack();
        }

    }

    @Override
    public void run() {
        // prepare() must come before loop(); loop() runs what is already queued, then returns.
        Looper.prepare();
        // Starts the chain; later steps run from handler replies rather than from this thread.
        progressH();
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    public void setActionType(CachleAction.ActionType actionType) {
        this.type = actionType;
    }

    public void setCallBackCode(int code) {
        callBackCode = code;
    }

    /**
     * 目的地地址 ，源地址
     * 
     * @param sourceDir
     * @param destDir
     */
    public void setDestDir(String sourceDir, String destDir) {
        // destDirForFile starts at the destination root, so top-level files are copied there.
        this.destDir = destDir;
        this.sourceDir = sourceDir;
        destDirForFile = destDir;
    }

    public void setEndCallBack(int code) {
        endCallBackCode = code;
    }

    /**
     * 循环处理
     */
    private void progressH() {
        if (fileDir != null && fileDir.size() > 0) {
            // 文件不为空
            FileInfo fileInfo = fileDir.get(0);
            // With no destination, every entry, directories included, is handed to getRequest as
            // it is, with destDirForFile as the target.
            if (TextUtils.isEmpty(destDir)) {
                BaseWebDavReq baseRequest = getRequest(fileDir.get(0), destDirForFile, oneCompleteCode);
                Progress pro = new Progress(baseRequest, handler);
                new Thread(pro).start();
            } else if (fileInfo.isDirectory()) {
                // 是文件夹
                directoryCach.add(fileInfo);
                // Directories are parked and handled only after every entry of the current list.
                // Each one's contents then go to its own destination folder.
                handler.sendEmptyMessage(nextCode);
            } else {
                BaseWebDavReq baseRequest = getRequest(fileDir.get(0), destDirForFile, oneCompleteCode);
                Progress pro = new Progress(baseRequest, handler);
                new Thread(pro).start();
            }

        } else if (directoryCach != null && directoryCach.size() > 0) {
            if (isDelteDir) {
                deletDir(directoryCach.get(0).getHref().getPath(), deletDirCode);
                directoryCach.remove(0);
                isDelteDir = false;
            } else if (TextUtils.isEmpty(destDir)) {
                // 直接获取列表
                getList(directoryCach.get(0).getHref().getPath());
            } else {
                tocreateDir(directoryCach.get(0).getHref().getPath());
            }

        }

        else if (type != null && type.equals(CachleAction.ActionType.MOVE)) {
            // 剪切到下一个
            moveDelte();
        } else {
            // 全部完成
            isEnd = true;
            endCallBack();
        }
    }

    /**
     * 判断创建文件夹是否存在
     * 
     * @param dir
     */
    private void tocreateDir(String dir) {
        // Maps a source directory to the destination. With sourceDir "/webdav/a/", destDir
        // "/webdav/x/" and dir "/webdav/a/b/c/", the substring is "b/c" and destName is
        // "/webdav/x/b/c/". dir must start with sourceDir and end with a slash; otherwise the last
        // name is cut off or substring throws.
        String dirName = dir.substring(sourceDir.length(), dir.lastIndexOf("/"));
        String destName = destDir + dirName + "/";
        Log.e(TAG, "desDir =" + destName);
        isExite(destName);
        // Set before the reply arrives and kept until the next directory is mapped, so the files
        // in this directory's listing are copied into it.
        destDirForFile = destName;

    }

}
