package cn.com.talletia.android.logmanager;

import android.os.AsyncTask;

/**
 * 日志模块的后台任务基类。
 */
public abstract class TaskExecutor<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
