/*
 * Copies one WebDAV resource to a new path and reports the outcome in an ActionRes. Callers set
 * both paths and then call request(). request() builds each full URL as WebDavConfig.HttpURL plus
 * HttpUtlis.getURL(path). The result carries a localized action name, the file name, both paths
 * and a success flag.
 */
package com.talletia.ispace.webdav.request;

import android.util.Log;

import com.eldetix.mobile.R;
import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.WebDavConfig;
import com.talletia.ispace.webdav.response.ActionRes;
import com.talletia.mspice.util.SingletonContext;

import de.aflx.sardine.Sardine;

public class CopyReq extends BaseWebDavReq {
	private String sourceUrl;
	private String destinationUrl;

	public CopyReq(Sardine sardine, RequestMark tag) {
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
		// sourceUrl must be set before request(). It is read outside the try block, so a null
		// value throws instead of giving success false.
		ActionRes res = new ActionRes();
		res.setActionName(SingletonContext.getInstance().getResources().getString(R.string.action_copy));
		// The name is the part after the last slash: "/a/b.txt" gives "b.txt". A path
		// without "/" is used whole.
		res.setFileName(sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1));
		res.setSourceUrl(sourceUrl);
		res.setTargUrl(destinationUrl);
		try {
			Log.e("CopyReq", "sorce=" + WebDavConfig.HttpURL + HttpUtlis.getURL(sourceUrl) + "des=" + WebDavConfig.HttpURL + HttpUtlis.getURL(destinationUrl));
			// Any exception from the copy is caught below and reported only as success false.
			sardine.copy(WebDavConfig.HttpURL + HttpUtlis.getURL(sourceUrl), WebDavConfig.HttpURL + HttpUtlis.getURL(destinationUrl));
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
