/*
 * Pings an address on a Timer and reports results to an INetPingCallBack. Every 20 seconds the
 * task posts a 5-second timeout message and hands a result message to PingInvoker. A result
 * removes the pending timeout and passes the PingBean, while a timeout that fires passes null. The
 * ifPinging flag brackets one session between startPing and stopPing.
 */
package com.talletia.mspice.util;

import android.os.Handler;
import android.os.Message;

import com.talletia.mspice.runtime.ping.PingBean;
import com.talletia.mspice.runtime.ping.PingCmd;
import com.talletia.mspice.runtime.ping.PingInvoker;
import com.talletia.mspice.ui.callback.INetPingCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络相关
 */
public class NetEnvCheckAction {

	public static final String TAG = NetEnvCheckAction.class.getSimpleName();

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds
	 * NetEnvCheckAction, which must have one, and callbacks run there.
	 */
	class MyHandler extends Handler {

		public static final int MSG_NETSPEED_STATE = 0;
		public static final int MSG_NETSPEED_TIMEOUT = 5000;

		@Override
		public void handleMessage(Message msg) {
			PingBean pingBean;
			switch (msg.what) {
			case MSG_NETSPEED_STATE:
				removeMessages(MSG_NETSPEED_TIMEOUT);
				pingBean = (PingBean) pingInvoker.getResult();
				if(pingBean!=null){
					Logcat.d(TAG, "MSG_NETSPEED_STATE " + pingBean.toString());
				}
				break;
			case MSG_NETSPEED_TIMEOUT:
				pingBean = null;
				break;
			default:
				// Unknown message codes return without calling the callback.
				return;
			}
			if (pingCallBack != null) {
				pingCallBack.onPing(pingBean);
			}
		}
	}

	private Timer netSpeedTimer;
	private TimerTask netSpeedTimerTask;
	private MyHandler myHandler = new MyHandler();

	private boolean ifPinging;

	private PingInvoker pingInvoker = new PingInvoker();

	private INetPingCallBack pingCallBack;

	public boolean ifPinging() {
		return ifPinging;
	}

	public void setEnvCheckCallBack(INetPingCallBack pingCallBack) {
		this.pingCallBack = pingCallBack;
	}

	/**
	 * 开始探测网络
	 * 
	 * @param address
	 */
	public boolean startPing(String address) {
		return startPing(address, 1);
	}

	/**
	 * 开始探测网络
	 * 
	 * @param address
	 * @param count
	 */
	public boolean startPing(final String address, final int count) {
		Logcat.d(TAG, "startPing : " + address);
		// Refuses a second start while a session runs, which also keeps the same TimerTask from
		// being scheduled twice.
		if (!StringAction.isAvailable(address) || ifPinging) {
			return false;
		}
		if (netSpeedTimer == null) {
			netSpeedTimer = new Timer();
		}
		if (netSpeedTimerTask == null) {
			// address and count are captured when the task is built; stopPing discards the task,
			// so each session uses its own values.
			netSpeedTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = NetEnvCheckAction.this.myHandler.obtainMessage(MyHandler.MSG_NETSPEED_STATE);
					PingCmd.Parameter para = new PingCmd.Parameter();
					para.count = count;
					para.address = address;
					// 超时未返回结果时回调空结果
					myHandler.sendEmptyMessageDelayed(MyHandler.MSG_NETSPEED_TIMEOUT, 5000);
					pingInvoker.sendRequest(para, msg);
				}
			};
		}
		if (netSpeedTimer != null && netSpeedTimerTask != null) {
			ifPinging = true;
			netSpeedTimer.schedule(netSpeedTimerTask, 0, 20000);
		}
		return true;
	}

	/**
	 * 停止探测网络
	 */
	public void stopPing() {
		ifPinging = false;
		myHandler.removeMessages(MyHandler.MSG_NETSPEED_TIMEOUT);
		if (netSpeedTimer != null) {
			// Both are set to null so the next startPing builds fresh ones.
			netSpeedTimer.cancel();
			netSpeedTimer = null;
		}
		if (netSpeedTimerTask != null) {
			netSpeedTimerTask.cancel();
			netSpeedTimerTask = null;
		}
	}

}
