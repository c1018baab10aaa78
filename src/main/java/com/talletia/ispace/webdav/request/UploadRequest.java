/*
 * Uploads a local file to a WebDAV path. It opens filePath and passes the stream to sardine.put at
 * WebDavConfig.HttpURL plus HttpUtlis.getURL(destinationUrl). It returns an ActionRes with the
 * localized upload label, file name, target path and success flag.
 */
package com.talletia.ispace.webdav.request;

import com.eldetix.mobile.R;
import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.ActionRes;
import com.talletia.mspice.util.SingletonContext;

import de.aflx.sardine.Sardine;

import java.io.FileInputStream;

public class UploadRequest extends BaseWebDavReq {
	public UploadRequest(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	private String destinationUrl;
	private String filePath;

	public String getDestinationUrl() {
		return destinationUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public BaseRes request() {
		ActionRes res = new ActionRes();
		res.setActionName(SingletonContext.getInstance().getResources().getString(R.string.action_upload));
		// filePath must be set first, because the name after its last slash is taken outside the
		// try block.
		res.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
		res.setSourceUrl(null);
		res.setTargUrl(destinationUrl);
		FileInputStream stream = null;
		try {
			// A missing or unreadable file throws here and gives success false before put is
			// called.
			stream = new FileInputStream(filePath);
			if (stream != null) {
				sardine.put(WebDavConfig.HttpURL + HttpUtlis.getURL(destinationUrl), stream);
				res.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.setSuccess(false);
		} finally {
			// The input stream is closed in finally, whether put succeeded or failed.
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

	public void setDestinationUrl(String destinationUrl) {
		this.destinationUrl = destinationUrl;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
