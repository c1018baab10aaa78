/*
 * Requests the app-update information through an HTMLForWanGetUrlConnAction. It always uses the
 * default app-update address from ZteSpAction. That address is read once, in the constructor, so
 * each command keeps the value it read then. getCmdKey supplies no key and returns null.
 */
package com.talletia.mspice.http.cmd;

import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HTMLForWanGetUrlConnAction;

/**
 * 360版本更新的命令
 */
public class VersionUpdate360HttpCmd extends AHttpCommand {

	public static final String TAG = VersionUpdate360HttpCmd.class
			.getSimpleName();
	private String appUpdateAddr;

	public VersionUpdate360HttpCmd(ICmdReceiver cmdReceiver) {
		super(cmdReceiver);
		httpAction = new HTMLForWanGetUrlConnAction();
		appUpdateAddr = new ZteSpAction().getDefaultAppUpdataInfoAddr();
	}

	/**
	 * 获取请求的URL 
	 */
	@Override
	public String build() {
		return appUpdateAddr;
	}

	/**
	 * 获取请求的命令KEY
	 */
	@Override
	public String getCmdKey() {
		return null;
	}

}
