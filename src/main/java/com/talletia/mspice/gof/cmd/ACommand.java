/*
 * Command base holding the receiver given at construction; subclasses build their request string,
 * run it, expose a key, accept parameters and support interruption.
 */
package com.talletia.mspice.gof.cmd;

public abstract class ACommand {
	protected ICmdReceiver cmdReceiver;

	public ACommand(ICmdReceiver receiver) {
		cmdReceiver = receiver;
	}

	public abstract String build();

	public abstract void execute();

	public abstract String getCmdKey();

	public abstract void interrupt();

	public abstract void setParams(Object params);
}
