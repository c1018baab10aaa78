/*
 * Supplies the URL for a network speed check, run through a HttpSpeedUrlConnAction with 3000 as
 * both its connect and its read timeout. With an address, the request goes to that host on the
 * path given by getDefaultIraiNetSpeedAddr. Without one, it goes to ZteSpAction's default VPN
 * speed URL.
 */
package com.talletia.mspice.http.cmd;

import android.util.Log;

import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpSpeedUrlConnAction;
import com.talletia.mspice.util.StringAction;

/**
 * 获取网速的命令
 */
public class HttpSpeedCmd extends AHttpCommand {
	public static final String TAG = HttpSpeedCmd.class.getSimpleName();
	private ZteSpAction zteSpAction;
	private HttpSpeedUrlConnAction httpSpeedUrlConnAction;
	private String address;

	public HttpSpeedCmd(ICmdReceiver cmdReceiver) {
		super(cmdReceiver);
		zteSpAction = new ZteSpAction();
		httpSpeedUrlConnAction = new HttpSpeedUrlConnAction();
		httpAction = httpSpeedUrlConnAction;
		httpSpeedUrlConnAction.setConnTimeOut(3000);
		httpSpeedUrlConnAction.setReadTimeOut(3000);
    }

	/**
	 * Runs the one-argument constructor first, so the action and its timeouts are already set when
	 * the address is stored.
	 */
	public HttpSpeedCmd(String address, ICmdReceiver cmdReceiver) {
		this(cmdReceiver);
		this.address = address;
	}

	@Override
	public String build() {
		String url;
		if (StringAction.isAvailable(address)) {
			url = "http://" + address
					+ zteSpAction.getDefaultIraiNetSpeedAddr();
		} else {
			url = zteSpAction.getDefaultVpnNetSpeedAddr();
		}
		Log.i(TAG, "HttpSpeedCmd-URL: " + url);
		return url;
    }

	@Override
	public String getCmdKey() {
		return null;
	}

}
