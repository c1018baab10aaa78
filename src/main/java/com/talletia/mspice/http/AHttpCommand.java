/*
 * HTTP command: execute builds the request URL and, if it is usable, hands it to the command's
 * AHttpAction together with the receiver's result handler; interrupt is forwarded to that action.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.gof.cmd.ACommand;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.util.StringAction;

public abstract class AHttpCommand extends ACommand {
	public static final String TAG = AHttpCommand.class.getSimpleName();

	/**
	 * Not assigned here; a subclass has to set it before execute, otherwise the call throws inside
	 * the try and is only printed.
	 */
	protected AHttpAction httpAction;
	protected Object httpParams;

	public AHttpCommand(ICmdReceiver receiver) {
		super(receiver);
	}

	private boolean sendHttpReq() {
		boolean rst = false;
		// create http request parameters
		try {
			String reqUrl = build();
			if (StringAction.isAvailable(reqUrl)) {
				httpAction
						.sendRequest(reqUrl, cmdReceiver.getResultHandler());
				// true means only that the URL was passed to httpAction, not that the request
				// succeeded.
				rst = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	@Override
	public void execute() {
		sendHttpReq();
	}

	@Override
	public void interrupt() {
		if (httpAction != null) {
			httpAction.interrupt();
		}
	}

	@Override
	public void setParams(Object params) {
		this.httpParams = params;
	}
}
