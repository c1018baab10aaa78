/*
 * Streams one remote file, found by its FileInfo href path, into a local file. Progress and the
 * end result go to an optional IDownloadCallBack. Callers set the FileInfo with setURL and the
 * target with setDownloadPath before request(). The copy loop checks isStop() on each chunk, so a
 * running download can be cancelled. success is true only if the loop ends without a stop and
 * without an exception.
 */
package com.talletia.ispace.webdav.request;

import com.eldetix.mobile.R;
import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.IDownloadCallBack;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.ActionRes;
import com.talletia.mspice.util.SingletonContext;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.impl.io.ConsumingInputStream;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadReq extends BaseWebDavReq {
	private String downloadPath;
	private FileInfo fileInfo;
	private IDownloadCallBack callBack;

	public DownloadReq(Sardine sardine, RequestMark tag, IDownloadCallBack callBack) {
		this(sardine, tag);
		this.callBack = callBack;
	}

	public DownloadReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	@Override
	public BaseRes request() {

		ActionRes res = new ActionRes();
		res.setActionName(SingletonContext.getInstance().getResources().getString(R.string.action_download));
		res.setFileName(downloadPath.substring(downloadPath.lastIndexOf("/") + 1));
		ConsumingInputStream stream = null;
		FileOutputStream out = null;
		try {
			stream = sardine.get(WebDavConfig.HttpURL + HttpUtlis.getURL(fileInfo.getHref().getPath()));
			out = new FileOutputStream(new File(downloadPath));
			int readLength = -1;
			// Data is read in 1024-byte chunks, and total counts the bytes written so far.
			byte[] buff = new byte[1024];
			long total = 0;
			while ((readLength = stream.read(buff)) != -1) {
				if (!isStop()) {
					total = total + readLength;
					out.write(buff, 0, readLength);
					// Progress is a whole percentage: 512 of 2048 bytes gives 25. The zero check
					// avoids dividing when the length is unknown.
					if (callBack != null && fileInfo.getContentLength() != 0) {
						long prograss = total * 100 / fileInfo.getContentLength();
						callBack.progress(prograss);
					}

				} else {
					if (callBack != null) {
						callBack.finish(false, "已经停止");
					}
					break;
				}
			}
			// isStop() is checked again because the loop may have ended by break. In that case the
			// callback has already received finish(false, ...).
			if (isStop()) {
				res.setSuccess(false);
			} else {
				if (callBack != null) {
					callBack.finish(true, "下载成功");
				}
				res.setSuccess(true);

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.finish(false, "下载失败");
			}
			res.setSuccess(false);
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setIDownloadCallBack(IDownloadCallBack callBack) {
		this.callBack = callBack;
	}

	public void setURL(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
}
