/*
 * Deletes one resource on the WebDAV server and reports it as an ActionRes. The result holds the
 * localized delete label, the file name, and the path as both file path and target.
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

public class DeleteReq extends BaseWebDavReq {
	private String url;

	public DeleteReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	@Override
	public BaseRes request() {
		ActionRes res = new ActionRes();
		res.setActionName(SingletonContext.getInstance().getResources().getString(R.string.action_delete));
		// The name is the text after the last slash. url must be non-null, since this runs outside
		// the try block.
		res.setFileName(url.substring(url.lastIndexOf("/") + 1));
		res.setFilePath(url);
		// A delete has no source, so only the target is filled.
		res.setSourceUrl(null);
		res.setTargUrl(url);

		try {
			sardine.delete(WebDavConfig.HttpURL + HttpUtlis.getURL(url));
			res.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			res.setSuccess(false);
		}
		return res;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
