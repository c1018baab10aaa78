/*
 * Runs at most one remote check per process for a newer app version and shares its result with an
 * activity-side listener and a service-side listener. checkVersionRequest moves a static state
 * from idle to isStart and sends an HTTP request whose reply arrives on versionhandler. The
 * handler stores the remote version name and update text, asks AppVersionAction whether an update
 * is needed, calls both stored callbacks and marks the state isFinish. Once the check is finished
 * or cancelled, later requests are answered at once from the cached flag. The other methods read
 * the cached values or open the update screen or the browser.
 */
package com.talletia.mspice;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talletia.mspice.entity.json.VersionUpdate360Bean;
import com.talletia.mspice.http.invoker.VersionUpdate360HttpInvoker;
import com.talletia.mspice.ui.VersionUpdataActivity;
import com.talletia.mspice.util.AppVersionAction;
import com.talletia.mspice.util.Logcat;

/**
 * 检查应用新的版本的管理器
 */
public class AppVersionManager {
    private static String TAG = AppVersionManager.class.getSimpleName();
    private static AppVersionManager manger;
    /**
     * Shared by every caller through a static field and changed only by checkVersionRequest,
     * canelUpdate and the reply handler; nothing here moves it back to idle after the first check.
     */
    private static CheckVersionState state;
    private static boolean isCheck = false;
    /**
     * Cached answer given to every callback; it stays false until a reply is handled.
     */
    private static boolean isNeedUpdate = false;

    /**
     * Builds the instance lazily and sets idle only on that first call. The instance's
     * versionhandler uses Handler's no-argument constructor, which binds to the calling thread's
     * Looper, so the first call must come from a thread that has one.
     */
    public static AppVersionManager getInstance() {
        if (manger == null) {
            manger = new AppVersionManager();
            state = CheckVersionState.idle;
        }
        return manger;
    }

    /**
     * 检查版本状态
     */
    public enum CheckVersionState {
        /**
         * 空闲
         */
        idle,

        /**
         * 开始
         */
        isStart,

        /**
         * 结束执行
         */
        isFinish,

        /**
         * 取消
         */
        isCancel
    }

    private String updataInfo;
    /**
     * Only the latest listener of each kind is kept; a new request from the same kind of context
     * replaces the earlier one.
     */
    private IVersionCheckCallBack callBaclForUi;
    private IVersionCheckCallBack callBaclForService;

    /**
     * After this, later requests get the cached flag at once; a reply already in flight still
     * reaches the handler, which calls the listeners and sets the state to isFinish.
     */
    public void canelUpdate() {
        state = CheckVersionState.isCancel;
    }

    /**
     * 检测版本
     * @param context
     * @param callBack
     */
    public void checkVersionRequest(Context context, IVersionCheckCallBack callBack) {
        // 把回调函数交给不同的对象持有
        if (context instanceof Activity) {
            // A context that is neither an Activity nor a Service is not stored, so it is answered
            // only by the immediate branches below, never by the reply handler.
            callBaclForUi = callBack;
        } else if (context instanceof Service) {
            callBaclForService = callBack;
        }

        // 如果之前启动过了或者取消过了，不用重新请求，直接回调
        if (state == CheckVersionState.isFinish || state == CheckVersionState.isCancel) {
            // While the state is isStart neither branch runs: the caller gets no call now and is
            // answered later by the handler through the field set above.
            callBack.updata(isNeedUpdate);

        } else if (state == CheckVersionState.idle) {
            ZteSpAction spAction = new ZteSpAction();
            String url;
            url = spAction.getDefaultAppUpdataInfoAddr();
            // An empty address ends the check without a request and reports that no update is
            // needed.
            if (url.isEmpty()) {
                state = CheckVersionState.isFinish;
                isNeedUpdate = false;
                callBack.updata(isNeedUpdate);
            } else {
                isCheck = true;
                state = CheckVersionState.isStart;
                // Binding the message to versionhandler makes the invoker's reply run in
                // handleMessage on that handler's thread.
                Message m = Message.obtain(versionhandler);
                m.what = MsgType.MSG_HTTP_360_UPDATE;
                versionUpdate360Invoker = new VersionUpdate360HttpInvoker();

                versionUpdate360Invoker.sendRequest(m);
            }
        }

    }

    /**
     * 检测版本
     * @param context
     * @param callBaclForUi
     * @param isNeedCheckStata  检查次数与取消状态  是否有关
     */
    public void checkVersionRequest(Context context, IVersionCheckCallBack callBaclForUi, boolean isNeedCheckStata) {
        // 1 不需要检查 ：直接按照第一次检查来
        if (isNeedCheckStata == false) {
            // With the flag false, a cancelled state is treated like a finished one and the caller
            // gets the cached flag.
            checkVersionRequest(context, callBaclForUi);
            // 1 需要检查 ：直接按照第一次未取消来
        } else {
            // With the flag true, a cancelled check produces no callback at all.
            if (CheckVersionState.isCancel != state) {
                checkVersionRequest(context, callBaclForUi);
            }
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service start the screen.
     */
    public void createDialog(Context context) {
        Intent i = new Intent();
        i.setClass(context, VersionUpdataActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public String getCurrentVersion() {
        AppVersionAction action = new AppVersionAction();
        return action.getLocalVersionName();
    }

    public String getLasetestVersionName() {
        // Null until a reply with a non-null result has been handled.
        return lastVersionName;
    }

    public String getUpdataInfo() {
        return updataInfo;
    }

    public boolean isNeedUpdata() {
        return isNeedUpdate;
    }

    public void removeCallBaclForUi() {
        callBaclForUi = null;
    }

    public void reomveCallBackForService() {
        callBaclForService = null;
    }

    /**
     * 用浏览器升级
     * @param context
     */
    public void updateAppByBrowser(Context context) {
        ZteSpAction spAction = new ZteSpAction();
        String simpleName = spAction.getDefaultAppSimpleName();
        spAction.initSp(simpleName);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An ACTION_VIEW intent on the stored address lets the system pick an app, usually a
        // browser, to open it.
        intent.setData(Uri.parse(spAction.getDefaultAppUpdateAddr()));
        context.startActivity(intent);

    }

    public interface IVersionCheckCallBack {
        void updata(boolean isNeedUpdate);
    }

    private static String lastVersionName;

    private VersionUpdate360HttpInvoker versionUpdate360Invoker;

    // handler
    private Handler versionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MsgType.MSG_HTTP_360_UPDATE:
                // A null result leaves the previous version name and update text in place.
                VersionUpdate360Bean result = (VersionUpdate360Bean) versionUpdate360Invoker.getResult();
                if (result != null) {
                    Logcat.d(TAG, "MSG_HTTP_360_UPDATE : " + result.getVersionName());
                    lastVersionName = result.getVersionName();
                    updataInfo = result.getUpdataInfo();
                }
                // 判断是否需要更新
                AppVersionAction action = new AppVersionAction();
                // The comparison runs even after a null result, using whatever name is cached, or
                // null if none ever arrived.
                isNeedUpdate = action.ifNeedUpdate(lastVersionName);
                // The service listener is called before the UI listener; neither is cleared here,
                // so each stays until removed or replaced.
                if (callBaclForService != null) {
                    callBaclForService.updata(isNeedUpdate);
                }
                if (callBaclForUi != null) {
                    callBaclForUi.updata(isNeedUpdate);
                }

                // The state becomes isFinish only after the callbacks, so a callback that calls
                // checkVersionRequest again still sees isStart and gets no answer.
                state = CheckVersionState.isFinish;
                break;
            }
        }

    };

}
