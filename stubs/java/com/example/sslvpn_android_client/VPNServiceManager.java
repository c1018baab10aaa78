/*
 * Stand-in for the SSL-VPN SDK's service manager (com.example.sslvpn_android_client), which can't
 * be had: no tunnel device is built. It logs in to the VPN gateway at ip:port over a TCP
 * connection (one line "LOGIN <user> <password>" or "KICK ..." out, one line with an error code
 * back, 0 = logged in; the gateway stand-in in stubs/server answers) and keeps that connection as
 * the session. It reports to the handlers the app registers, as the SDK does: 2001 connected,
 * 2003 closed (getErrorCode() says why), 2004 I/O error, 100 session over (the gateway closed the
 * session).
 */
package com.example.sslvpn_android_client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VPNServiceManager {
	private static final String TAG = "VPNServiceManager";
	private static final int MSG_CONNECTED = 2001;
	private static final int MSG_CLOSED = 2003;
	private static final int MSG_IO_ERROR = 2004;
	private static final int MSG_SESSION_OVER = 100;
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** Longer than the app's own 20 s wait, so that a silent gateway runs into the app's timeout. */
	private static final int REPLY_TIMEOUT = 30 * 1000;

	private static VPNServiceManager instance;

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private volatile Socket tunnel;
	private volatile boolean online;
	private volatile int errorCode;
	private String ip;
	private int port;
	private String user;
	private String password;
	/** Counts logins and stops; a session thread acts only while its number is the current one. */
	private int attempt;

	private VPNServiceManager() {
	}

	public static synchronized VPNServiceManager getVpnServiceManager() {
		if (instance == null) {
			instance = new VPNServiceManager();
		}
		return instance;
	}

	public void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void startServiceByLocal(Activity activity, String ip, int port, String user, String password) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
		connect("LOGIN");
	}

	/** Logs in again with the last credentials, ending the user's session held elsewhere. */
	public synchronized void kickUser(Context context) {
		connect("KICK");
	}

	/** Ends the session; nothing is reported for it. */
	public synchronized void stopService(Context context) {
		attempt++;
		online = false;
		Socket socket = tunnel;
		tunnel = null;
		close(socket);
	}

	public boolean isOnline() {
		return online;
	}

	/** Why the last login was refused: the code from the gateway's reply. */
	public int getErrorCode() {
		return errorCode;
	}

	private void connect(String verb) {
		stopService(null);
		if (ip == null) {
			return;
		}
		final String line;
		try {
			line = verb + " " + URLEncoder.encode(user, "UTF-8") + " " + URLEncoder.encode(password, "UTF-8") + "\n";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		final InetSocketAddress gateway = new InetSocketAddress(ip, port);
		final int id = attempt;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runSession(id, gateway, line);
			}
		}, "sslvpn-session");
		thread.setDaemon(true);
		thread.start();
	}

	/** One login and, when it succeeds, the session; id tells whether the app still wants it. */
	private void runSession(int id, InetSocketAddress gateway, String loginLine) {
		Socket socket = new Socket();
		try {
			socket.connect(gateway, CONNECT_TIMEOUT);
			socket.setSoTimeout(REPLY_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(loginLine.getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String reply = in.readLine();
			if (reply == null) {
				throw new EOFException("gateway closed the connection");
			}
			int code = Integer.parseInt(reply.trim());
			synchronized (this) {
				if (attempt != id) {
					close(socket);
					return;
				}
				if (code != 0) {
					attempt++;
					errorCode = code;
				} else {
					tunnel = socket;
					online = true;
				}
			}
			post(code != 0 ? MSG_CLOSED : MSG_CONNECTED);
			if (code != 0) {
				close(socket);
				return;
			}
			socket.setSoTimeout(0);
			// The gateway keeps the connection while the session lasts.
			while (in.readLine() != null) {
			}
		} catch (IOException | NumberFormatException e) {
			LogTool.Log(Log.INFO, TAG, "gateway " + gateway + ": " + e);
		}
		close(socket);
		boolean wasOnline;
		synchronized (this) {
			if (attempt != id) {
				return; // stopped or replaced by the app
			}
			attempt++;
			wasOnline = online;
			tunnel = null;
			online = false;
		}
		post(wasOnline ? MSG_SESSION_OVER : MSG_IO_ERROR);
	}

	private void post(int what) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(what);
		}
	}

	private static void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogTool.printStackTrace(e);
			}
		}
	}
}
