/*
 * Asks the WebDAV server whether the set path exists and returns an ActionRes with that path. The
 * success flag carries the answer: true if the path exists, false if it does not or if the check
 * threw.
 */
package com.talletia.ispace.webdav.request;

import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.ActionRes;

import de.aflx.sardine.Sardine;

public class IsExistsReq extends BaseWebDavReq {
	private String url;

	public IsExistsReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	@Override
	public BaseRes request() {
		ActionRes res = new ActionRes();
		res.setFilePath(url);
		try {
			res.setSuccess(sardine.exists(WebDavConfig.HttpURL + HttpUtlis.getURL(url)));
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
