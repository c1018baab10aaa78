/*
 * Base invoker for commands: keeps the ACommand set through setCMD and, on stop, asks it to
 * interrupt; subclasses define how requests are sent and results read.
 */
package com.talletia.mspice.gof.cmd;

import android.os.Message;

public abstract class ACmdInvoker {
	public static final String TAG = ACmdInvoker.class.getSimpleName();
	protected ACommand cmd;

	public abstract void sendRequest(Message msg);

	/**
	 * 设置命令对象
	 * 
	 * @param aCmd
	 */
	public void setCMD(ACommand aCmd) {
		cmd = aCmd;
	}

	public abstract Object getResult();
	
	public void stopRequest() {
		// Stopping before any command is set does nothing.
		if (cmd != null) {
			cmd.interrupt();
		}
	}
}
