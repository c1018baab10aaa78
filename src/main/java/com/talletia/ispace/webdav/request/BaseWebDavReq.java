/*
 * Holds what every WebDAV request subclass needs: the Sardine client given at construction and a
 * server URL prefix read from WebDavConfig.HttpURL when the object is created.
 */
package com.talletia.ispace.webdav.request;

import com.talletia.ispace.base.BaseReq;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.WebDavConfig;

import de.aflx.sardine.Sardine;

public abstract class BaseWebDavReq extends BaseReq {
	protected Sardine sardine;
	protected String httpHeader = WebDavConfig.HttpURL;

	private BaseWebDavReq(RequestMark tag) {
		super(tag);
	}

	public BaseWebDavReq(Sardine sardine, RequestMark tag) {
		this(tag);
		this.sardine = sardine;
	}
}
