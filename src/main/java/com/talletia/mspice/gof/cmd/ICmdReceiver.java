/*
 * Receiving side of a command: supplies the handler for raw responses, parses incoming data and
 * exposes the parsed result.
 */
package com.talletia.mspice.gof.cmd;

public interface ICmdReceiver {

	public IResultHandler getResultHandler();

	public Object getResult();

	public void parser(Object data);
}
