/*
 * Creates a directory on the WebDAV server at the set path and returns an ActionRes holding that
 * path and a success flag.
 */
package com.talletia.ispace.webdav.request;

import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.ActionRes;

import de.aflx.sardine.Sardine;

public class CreatDirReq extends BaseWebDavReq {
	private String url;

	public CreatDirReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	@Override
	public BaseRes request() {
		ActionRes res = new ActionRes();
		res.setFilePath(url);
		// success is true when createDirectory returns normally and false if it throws for any
		// reason.
		try {
			sardine.createDirectory(WebDavConfig.HttpURL + HttpUtlis.getURL(url));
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
