/*
 * Searches the WebDAV tree for names that contain a keyword, listing one directory at a time
 * starting from the root. Each listing reply queues its subdirectories at the tail of
 * directoryList, sends the client the matching entries, drops the head and posts nextCode.
 * nextCode then requests the next head or, when the queue is empty, sends the end code. The stop
 * flag is only checked when a reply or nextCode is handled, so stopping takes effect at the next
 * step.
 */
package com.talletia.ispace.webdav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.request.GetListReq;
import com.talletia.ispace.webdav.response.GetListRes;

import de.aflx.sardine.Sardine;

import java.util.ArrayList;
import java.util.List;

public class SearchProgress implements Runnable {

    private Thread listThrad;
    private int callBackCode;
    private Handler client;

    private String TAG = SearchProgress.class.getSimpleName();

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
    /**
     * Matched with String.contains, which is case-sensitive; the empty default matches every name.
     */
    private String keyWord = "";

    public SearchProgress(Sardine sardine, String keyWord, Handler client) {

        this.sardine = sardine;
        directoryList = new ArrayList<>();
        directoryList.add(WebDavConfig.rootDirectory);
        this.keyWord = keyWord;
        this.client = client;
        // Built on the constructing thread's looper, so replies are handled there in posting
        // order.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case resCode:
                    // A stopped search discards this listing and only reports the end.
                    if (isStop) {
                        isEnd = true;
                        if (endCallBackCode > 0 && client != null) {
                            Message.obtain(client, endCallBackCode).sendToTarget();
                        }
                        break;
                    }
                    GetListRes getListRes = (GetListRes) msg.obj;

                    List<FileInfo> tList = getListRes.getList();
                    List<FileInfo> fileInfos = new ArrayList<>();

                    // Directories are both queued for listing and tested against the keyword, so
                    // matching folders are reported too.
                    for (FileInfo file : tList) {
                        if (file.isDirectory()) {
                            setDiretory(file.getHref().getPath());
                        }
                        if (file.getFileName().contains(keyWord)) {
                            fileInfos.add(file);
                        }
                    }
                    // One message is sent per directory, even when nothing matched. Its what is
                    // callBackCode, which is 0 if setCallBack was never called.
                    if (client != null) {
                        // 将列表返回
                        Message listMsg = Message.obtain(client, callBackCode);
                        listMsg.obj = fileInfos;
                        listMsg.sendToTarget();
                    }
                    // The head is removed only after its reply, because run and nextCode read it
                    // as the directory being listed.
                    directoryList.remove(0);
                    handler.sendEmptyMessage(nextCode);
                    break;
                case nextCode:
                    if (isStop) {
                        isEnd = true;
                        if (endCallBackCode > 0 && client != null) {
                            Message.obtain(client, endCallBackCode).sendToTarget();
                        }
                        break;
                    }

                    if (directoryList != null && directoryList.size() > 0) {
                        getList(directoryList.get(0));
                        break;
                    }
                    isEnd = true;
                    if (endCallBackCode > 0 && client != null) {
                        Message.obtain(client, endCallBackCode).sendToTarget();
                    }
                    break;
                }
            }
        };

    }

    /**
     * 向自身设置一个任务链
     * 
     * @param path
     */
    private void setDiretory(String path) {
        directoryList.add(path);
    }

    /**
     * 对当前文件夹进行获取列表操作
     * 
     * @param directory
     */

    public void getList(String directory) {
        final RequestMark mark = new RequestMark("GetListReq", TAG, resCode);
        final GetListReq st = new GetListReq(sardine, mark);
        st.setDirectory(directory);
        Progress pro = new Progress(st, handler);
        new Thread(pro).start();
    }

    public boolean isOver() {
        return isEnd;
    }

    @Override
    public void run() {
        isEnd = false;
        // The head is read but left in place; the resCode reply removes it.
        String directory = directoryList.get(0);
        Looper.prepare();
        getList(directory);
        // Replies go to the handler on the constructing thread, so this thread's looper is released.
        Looper.myLooper().quit();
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
        // Returns whether the search had already ended. If not, the flag is set and the end
        // message under code follows at the next reply or nextCode. If it had ended, code is sent
        // at once when it is positive and a client exists. For example, stop(5) in mid-search
        // returns false, and the client later gets what 5.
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
