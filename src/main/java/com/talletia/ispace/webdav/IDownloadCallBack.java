/*
 * Callback that a download request uses to report progress steps and a final success or failure
 * with a message.
 */
package com.talletia.ispace.webdav;

public interface IDownloadCallBack {

	public void progress(long currnetStep);

	public void finish(boolean isFinish, String msg);
}
