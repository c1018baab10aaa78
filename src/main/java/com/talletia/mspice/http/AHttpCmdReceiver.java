/*
 * Receiver that is its own result handler: a raw HTTP response is cleaned, handed to the subclass
 * parser, and then an optional Android Message notifies the caller.
 */
package com.talletia.mspice.http;

import android.os.Message;

import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.gof.cmd.IResultHandler;

public abstract class AHttpCmdReceiver implements ICmdReceiver, IResultHandler {
	public static final String TAG = AHttpCmdReceiver.class.getSimpleName();
	private Message callbackMsg;

	@Override
	public IResultHandler getResultHandler() {
		return this;
	}

	@Override
	public void handleResponse(final Object responseMsg) {
		// parse cmd data
		try {
			// A non-String response throws ClassCastException here, which the catch prints before
			// the callback still runs.
			String parseHttpResult = (String) responseMsg;
			// strip a leading "null" prefix from the response
			if (parseHttpResult != null && parseHttpResult.startsWith("null")) {
				// Example: "null{"a":1}" becomes "{"a":1}" before parsing.
				parseHttpResult = parseHttpResult.substring(4);
			}

			parser(parseHttpResult);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// The callback goes out whether or not parsing succeeded, and only when a Message with a
		// target Handler was set through setCallBack.
		if (callbackMsg != null && callbackMsg.getTarget() != null) {
			callbackMsg.sendToTarget();
		}
	}

	public void setCallBack(Message receiverCallback) {
		callbackMsg = receiverCallback;
	}
}
