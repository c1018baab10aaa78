/*
 * Moves one WebDAV resource and reports it as an ActionRes, labelled with the localized
 * action_cute string. Callers set the source and destination paths before request(). Each path
 * becomes a full URL as WebDavConfig.HttpURL plus HttpUtlis.getURL(path).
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

public class MoveReq extends BaseWebDavReq {
	private String sourceUrl;
	private String destinationUrl;

	public MoveReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	public String getDestinationUrl() {
		return destinationUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	@Override
	public BaseRes request() {
		// sourceUrl is read before the try block, so it must be non-null.
		ActionRes res = new ActionRes();
		res.setActionName(SingletonContext.getInstance().getResources().getString(R.string.action_cute));
		// As in CopyReq, the name is the part after the last slash: "/a/b.txt" gives "b.txt". A
		// path without "/" is used whole.
		res.setFileName(sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1));
		res.setSourceUrl(sourceUrl);
		res.setTargUrl(destinationUrl);
		// Any exception from move is caught and becomes success false. The result still carries
		// both paths.
		try {
			sardine.move(WebDavConfig.HttpURL + HttpUtlis.getURL(sourceUrl), WebDavConfig.HttpURL + HttpUtlis.getURL(destinationUrl));
			res.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			res.setSuccess(false);
		}
		return res;
	}

	public void setDestinationUrl(String destinationUrl) {
		this.destinationUrl = destinationUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
