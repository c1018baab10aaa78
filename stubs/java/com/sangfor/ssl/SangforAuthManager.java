/*
 * Stand-in for the second VPN SDK's auth manager (com.sangfor.ssl), which can't be had: no tunnel
 * device is built. It logs in to the VPN gateway at the URL it is given with HTTPS JSON requests
 * (POST <gateway>/sfvpn/login, /sfvpn/auth, /sfvpn/sms, /sfvpn/logout, GET /sfvpn/randcode; the
 * gateway stand-in in stubs/server answers) and reports through the listeners the app registers,
 * on the main thread. The gateway decides: logged in, one more step (onLoginProcess with its
 * auth type), or refused; an unreachable gateway fails the login. Before it reports success it
 * asks for the user's VPN consent (VpnService.prepare, request code 1) when the system wants it.
 */
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sangfor.ssl.common.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SangforAuthManager {
	private static final String TAG = "SangforAuthManager";
	/** The request code of the VPN consent screen; its result comes back through onActivityResult. */
	private static final int REQUEST_VPN_CONSENT = 1;
	private static final int AUTH_TYPE_CERT = 0;
	private static final int AUTH_TYPE_PSW = 1;
	private static final int AUTH_TYPE_SMS = 2;
	private static final int AUTH_TYPE_RADIUS = 6;
	private static final int AUTH_TYPE_TOKEN = 7;
	private static final int AUTH_TYPE_RENEWPSW_BYTOKEN = 18;
	private static final int AUTH_TYPE_RENEWPSW = 20;
	private static final int AUTH_TYPE_RANDCODE = 22;

	private static SangforAuthManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Requests run one after another, in the order they were made. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sfvpn-auth");
		t.setDaemon(true);
		return t;
	});
	private final List<OnStatusChangedListener> statusListeners = new CopyOnWriteArrayList<OnStatusChangedListener>();
	private final List<String> allowedApps = new ArrayList<String>();
	private LoginResultListener loginListener;
	private RandCodeListener randCodeListener;
	private int connectTimeoutSeconds = 5;
	private volatile IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;
	private volatile URL gateway;
	/** The gateway's session of the login under way or done; null when there is none. */
	private volatile String session;
	private Activity loginActivity;
	private boolean waitingForConsent;

	private SangforAuthManager() {
	}

	public static synchronized SangforAuthManager getInstance() {
		if (instance == null) {
			instance = new SangforAuthManager();
		}
		return instance;
	}

	/** The apps whose traffic the VPN is to carry. */
	public void addAllowedL3VPNApps(List<String> apps) {
		allowedApps.addAll(apps);
	}

	public void setLoginResultListener(LoginResultListener listener) throws SFException {
		if (listener == null) {
			throw new SFException("listener is null");
		}
		loginListener = listener;
	}

	public void setRandCodeListener(RandCodeListener listener) throws SFException {
		if (listener == null) {
			throw new SFException("listener is null");
		}
		randCodeListener = listener;
	}

	public void addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
		if (listener == null) {
			throw new SFException("listener is null");
		}
		statusListeners.add(listener);
	}

	/** Seconds to wait for the gateway to accept the connection. */
	public void setAuthConnectTimeOut(int seconds) {
		connectTimeoutSeconds = seconds;
	}

	public IConstants.VPNStatus queryStatus() {
		return status;
	}

	/** A ticket is handed over by another app of the VPN vendor; none is installed here. */
	public boolean ticketAuthAvailable(Activity activity) {
		return false;
	}

	public void startTicketAuthLogin(Application application, Activity activity, IConstants.VPNMode mode) throws SFException {
		throw new SFException("no ticket to log in with");
	}

	public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL url,
			String userName, String password) throws SFException {
		if (loginListener == null) {
			throw new SFException("no LoginResultListener set");
		}
		if (url == null) {
			throw new SFException("no VPN address");
		}
		gateway = url;
		loginActivity = activity;
		session = null;
		JSONObject body = new JSONObject();
		try {
			body.put("user", userName);
			body.put("password", password);
			body.put("apps", new JSONArray(allowedApps));
		} catch (JSONException e) {
			throw new SFException(e.toString());
		}
		request("/sfvpn/login", body);
	}

	public void doPasswordAuth(String userName, String password) throws SFException {
		answer(AUTH_TYPE_PSW, userName, password);
	}

	public void doSMSAuth(String code) throws SFException {
		answer(AUTH_TYPE_SMS, code);
	}

	public void doTokenAuth(String token) throws SFException {
		answer(AUTH_TYPE_TOKEN, token);
	}

	public void doRandCodeAuth(String randCode) throws SFException {
		answer(AUTH_TYPE_RANDCODE, randCode);
	}

	public void doRadiusAuth(String answer) throws SFException {
		answer(AUTH_TYPE_RADIUS, answer);
	}

	public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {
		answer(AUTH_TYPE_RENEWPSW, oldPassword, newPassword);
	}

	public void doRenewPasswordAuth(String newPassword) throws SFException {
		answer(AUTH_TYPE_RENEWPSW_BYTOKEN, newPassword);
	}

	/**
	 * The client certificate (a PKCS#12 file) must open with the password; the gateway is shown
	 * its subject.
	 */
	public void doCertificateAuth(String certPath, String certPassword) throws SFException {
		String subject;
		try (InputStream in = new FileInputStream(certPath)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, certPassword.toCharArray());
			subject = null;
			for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements() && subject == null;) {
				java.security.cert.Certificate cert = store.getCertificate(aliases.nextElement());
				if (cert instanceof X509Certificate) {
					subject = ((X509Certificate) cert).getSubjectX500Principal().getName();
				}
			}
		} catch (IOException | GeneralSecurityException e) {
			failed(ErrorCode.SF_ERROR_AUTH_FAILED, "certificate: " + e.getMessage());
			return;
		}
		if (subject == null) {
			failed(ErrorCode.SF_ERROR_AUTH_FAILED, "certificate: no certificate in " + certPath);
			return;
		}
		answer(AUTH_TYPE_CERT, subject);
	}

	/** Asks the gateway for a new picture code; it arrives at the RandCodeListener. */
	public void reacquireRandCode() {
		final URL base = gateway;
		final String current = session;
		if (base == null || current == null) {
			return;
		}
		worker.execute(() -> {
			try {
				HttpURLConnection conn = open(new URL(base, "/sfvpn/randcode?session=" + current));
				byte[] png = readAll(conn);
				final BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(png, 0, png.length));
				mainHandler.post(() -> {
					if (randCodeListener != null) {
						randCodeListener.onShowRandCode(drawable);
					}
				});
			} catch (IOException e) {
				Log.w(TAG, "randcode: " + e);
			}
		});
	}

	/** Asks the gateway to send another SMS code; blocks, so it is called off the main thread. */
	public SmsMessage reacquireSmsCode() {
		URL base = gateway;
		String current = session;
		if (base == null || current == null) {
			return null;
		}
		try {
			JSONObject body = new JSONObject().put("session", current);
			JSONObject reply = exchange(new URL(base, "/sfvpn/sms"), body);
			if (!reply.has("phone")) {
				return null;
			}
			return new SmsMessage(reply.getString("phone"), reply.optInt("countDown", -1));
		} catch (IOException | JSONException e) {
			Log.w(TAG, "sms: " + e);
			return null;
		}
	}

	public void vpnLogout() {
		final URL base = gateway;
		final String current = session;
		session = null;
		waitingForConsent = false;
		if (base != null && current != null) {
			worker.execute(() -> {
				try {
					exchange(new URL(base, "/sfvpn/logout"), new JSONObject().put("session", current));
				} catch (IOException | JSONException e) {
					Log.w(TAG, "logout: " + e);
				}
			});
		}
		if (status != IConstants.VPNStatus.VPNOFFLINE) {
			setStatus(IConstants.VPNStatus.VPNOFFLINE, StatusChangedReason.LOGOUT);
		}
	}

	/** The result of the VPN consent screen that this class started. */
	public void onActivityResult(int requestCode, int resultCode) {
		if (requestCode != REQUEST_VPN_CONSENT || !waitingForConsent) {
			return;
		}
		waitingForConsent = false;
		if (resultCode == Activity.RESULT_OK) {
			loggedIn();
		} else {
			vpnLogout();
			failed(ErrorCode.SF_ERROR_AUTH_FAILED, "VPN permission refused");
		}
	}

	private void answer(int authType, String... values) throws SFException {
		String current = session;
		if (current == null) {
			throw new SFException("no login waiting for an answer");
		}
		try {
			JSONObject body = new JSONObject();
			body.put("session", current);
			body.put("authType", authType);
			body.put("values", new JSONArray(java.util.Arrays.asList(values)));
			request("/sfvpn/auth", body);
		} catch (JSONException e) {
			throw new SFException(e.toString());
		}
	}

	/** Sends one login step and hands the gateway's verdict to the listener. */
	private void request(final String path, final JSONObject body) {
		final URL base = gateway;
		worker.execute(() -> {
			JSONObject reply;
			try {
				reply = exchange(new URL(base, path), body);
			} catch (IOException | JSONException e) {
				failed(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, "VPN gateway " + base + ": " + e.getMessage());
				return;
			}
			String result = reply.optString("result");
			session = reply.optString("session", null);
			if ("ok".equals(result)) {
				mainHandler.post(this::consentThenLoggedIn);
			} else if ("next".equals(result)) {
				final int authType = reply.optInt("authType");
				final BaseMessage message = stepMessage(authType, reply);
				mainHandler.post(() -> loginListener.onLoginProcess(authType, message));
			} else {
				session = null;
				ErrorCode code;
				try {
					code = ErrorCode.valueOf(reply.optString("error"));
				} catch (IllegalArgumentException e) {
					code = ErrorCode.SF_ERROR_AUTH_FAILED;
				}
				failed(code, reply.optString("msg"));
			}
		});
	}

	private static BaseMessage stepMessage(int authType, JSONObject reply) {
		switch (authType) {
		case AUTH_TYPE_SMS:
			return new SmsMessage(reply.optString("phone"), reply.optInt("countDown", -1));
		case AUTH_TYPE_RADIUS:
			return new ChallengeMessage(reply.optString("challenge"));
		case AUTH_TYPE_RENEWPSW:
		case AUTH_TYPE_RENEWPSW_BYTOKEN:
			return new ChangePswMessage(reply.optString("policy"));
		default:
			return new BaseMessage();
		}
	}

	private void consentThenLoggedIn() {
		Activity activity = loginActivity;
		Intent consent = activity == null ? null : VpnService.prepare(activity);
		if (consent != null) {
			waitingForConsent = true;
			activity.startActivityForResult(consent, REQUEST_VPN_CONSENT);
		} else {
			loggedIn();
		}
	}

	private void loggedIn() {
		if (session == null) {
			return; // logged out meanwhile
		}
		loginListener.onLoginSuccess();
		setStatus(IConstants.VPNStatus.VPNONLINE, StatusChangedReason.LOGIN);
	}

	private void failed(final ErrorCode code, final String message) {
		mainHandler.post(() -> loginListener.onLoginFailed(code, message));
	}

	private void setStatus(final IConstants.VPNStatus newStatus, final StatusChangedReason reason) {
		status = newStatus;
		mainHandler.post(() -> {
			for (OnStatusChangedListener listener : statusListeners) {
				listener.onStatusCallback(newStatus, reason);
			}
		});
	}

	private HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectTimeoutSeconds * 1000);
		conn.setReadTimeout(30 * 1000);
		return conn;
	}

	private JSONObject exchange(URL url, JSONObject body) throws IOException, JSONException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(readAll(conn), StandardCharsets.UTF_8));
	}

	private static byte[] readAll(HttpURLConnection conn) throws IOException {
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
