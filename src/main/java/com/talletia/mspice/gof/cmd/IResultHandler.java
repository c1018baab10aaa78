/*
 * Callback that is given a command's raw response object.
 */
package com.talletia.mspice.gof.cmd;

public interface IResultHandler {
	public void handleResponse(final Object responseMsg);
}
