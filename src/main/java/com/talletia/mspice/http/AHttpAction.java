/*
 * Adds an HTTP method choice, GET by default, to ACmdAction.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.runtime.ACmdAction;
import com.talletia.mspice.util.StringAction;

public abstract class AHttpAction extends ACmdAction {
	private static final String TAG = AHttpAction.class.getSimpleName();
	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";
	protected String httpMethod = HTTP_METHOD_GET;

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String method) {
		// Starts from GET, so only a value accepted by StringAction.isAvailable that equals "POST"
		// ignoring case switches it; e.g. "post" gives POST and "PUT" gives GET.
		this.httpMethod = HTTP_METHOD_GET;
		if (StringAction.isAvailable(method)) {
			if (method.equalsIgnoreCase(HTTP_METHOD_POST)) {
				this.httpMethod = HTTP_METHOD_POST;
			}
		}
	}
}
