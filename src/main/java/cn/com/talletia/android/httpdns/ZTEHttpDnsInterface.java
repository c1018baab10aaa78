/*
 * Holds one process-wide instance that, once Init has loaded the host-to-IP table, takes host
 * names and queues one task per host on a single daemon thread. Each task builds the candidate IP
 * list, times every candidate with the port speed test, and passes the list to the scoring
 * manager, whose winner is only logged. Per-host, per-IP statistics stay in the stats map across
 * preloads, so success and error counts keep growing between calls. Init must run before
 * getInstance, which otherwise throws.
 */
package cn.com.talletia.android.httpdns;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.PlugInManager;
import cn.com.talletia.android.httpdns.speedtest.BaseSpeedTest;
import cn.com.talletia.android.httpdns.speedtest.impl.Socket80Test;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP-DNS 入口：预解析域名，对候选 IP 测速、打分，在日志中给出得分最高的 IP。
 * 候选 IP 取自 xml/map_httpdns_config（键为域名，值为逗号分隔、按优先级排列的 IP），
 * 未配置的域名用系统解析。
 */
public class ZTEHttpDnsInterface {

	private static final String TAG = ZTEHttpDnsInterface.class.getSimpleName();

	private static ZTEHttpDnsInterface instance;

	/**
	 * Maps a host to its comma-separated IP list. It is empty when the xml resource is absent, so
	 * every host then falls back to system lookup.
	 */
	private final Map<String, String> hostConfig;
	private final BaseSpeedTest speedTest = new Socket80Test();
	private final PlugInManager plugInManager = new PlugInManager();
	/** 域名 -> (IP -> 统计) */
	private final Map<String, Map<String, IpModel>> stats = new HashMap<String, Map<String, IpModel>>();
	/**
	 * Only this one worker thread touches stats and the IpModel objects, so the plain HashMap and
	 * LinkedHashMap need no locking. The thread is a daemon, so it never keeps the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "httpdns");
		t.setDaemon(true);
		return t;
	});

	private ZTEHttpDnsInterface(Context context) {
		ResourceUtil ru = new ResourceUtil(context);
		hostConfig = ru.getResourceHashMap(ru.getResourceIdResNameAndResType("map_httpdns_config", "xml"));
	}

	public static synchronized void Init(Context context) {
		// Each call replaces the instance and drops earlier stats. The application context is kept
		// when available, so a shorter-lived context isn't held.
		instance = new ZTEHttpDnsInterface(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static synchronized ZTEHttpDnsInterface getInstance() {
		if (instance == null) {
			throw new IllegalStateException("ZTEHttpDnsInterface.Init(context) first");
		}
		return instance;
	}

	/** 在后台线程依次解析各域名 */
	public void preLoadDomains(String[] hosts) {
		for (final String host : hosts) {
			// Tasks run one after another in array order. A null array throws here, in the
			// caller's thread.
			executor.execute(() -> resolve(host));
		}
	}

	private void resolve(String host) {
		try {
			ArrayList<String> ips = new ArrayList<String>();
			String configured = hostConfig.get(host);
			if (StringUtil.isNotEmpty(configured)) {
				for (String ip : configured.split(",")) {
					if (!ip.trim().isEmpty()) {
						ips.add(ip.trim());
					}
				}
			} else {
				// An unknown host throws here and the catch below logs it, so nothing is scored
				// for that host.
				for (InetAddress addr : InetAddress.getAllByName(host)) {
					ips.add(addr.getHostAddress());
				}
			}
			Map<String, IpModel> known = stats.get(host);
			if (known == null) {
				known = new LinkedHashMap<String, IpModel>();
				stats.put(host, known);
			}
			ArrayList<IpModel> list = new ArrayList<IpModel>();
			for (int i = 0; i < ips.size(); i++) {
				// Reusing the stored model keeps its counters from earlier preloads. IPs dropped
				// from the list stay in known but are not scored.
				IpModel m = known.get(ips.get(i));
				if (m == null) {
					m = new IpModel();
					m.host = host;
					m.ip = ips.get(i);
					known.put(m.ip, m);
				}
				// Earlier entries rank higher: with three IPs they get priority 3, 2 and 1.
				m.priority = String.valueOf(ips.size() - i);
				measure(m);
				list.add(m);
			}
			// Logs the winner's toString, or null when the list is empty.
			Log.i(TAG, "preload " + host + " -> " + plugInManager.score(list));
		} catch (Exception e) {
			Log.w(TAG, "preload " + host + " error", e);
		}
	}

	private void measure(IpModel m) {
		// With the test inactive, the model keeps its previous rtt and counters.
		if (!speedTest.isActivate()) {
			return;
		}
		int time = speedTest.speedTest(m.ip, m.host);
		// A negative time means failure. rtt is cleared so an old value isn't scored again.
		if (time >= 0) {
			m.rtt = String.valueOf(time);
			m.success_num = String.valueOf(count(m.success_num) + 1);
			m.finally_success_time = String.valueOf(System.currentTimeMillis());
		} else {
			m.rtt = null;
			m.err_num = String.valueOf(count(m.err_num) + 1);
		}
	}

	private static int count(String num) {
		// Empty or null counts start at 0. A non-numeric string throws NumberFormatException,
		// which resolve catches and logs.
		return StringUtil.isEmpty(num) ? 0 : Integer.parseInt(num);
	}
}
