/*
 * Wraps an InetAddressAction whose target is whatever the caller passed to setParams. build
 * returns that value unchanged. setParams must therefore be given a String first; any other type
 * makes the cast in build throw ClassCastException.
 */
package com.talletia.mspice.http.cmd;

import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.InetAddressAction;

/**
 * 设置ADDR的命令
 * 
 */
public class InetAddressCmd extends AHttpCommand {

	public static final String TAG = InetAddressCmd.class.getSimpleName();

	public InetAddressCmd(ICmdReceiver cmdReceiver) {
		super(cmdReceiver);
		httpAction = new InetAddressAction();
	}

	@Override
	public String build() {

		return (String) httpParams;
	}

	@Override
	public String getCmdKey() {
		return null;
	}

	@Override
	public void setParams(Object params) {
		super.setParams(params);
	}

}
