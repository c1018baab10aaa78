package cn.com.talletia.android.httpdns;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZTEHttpDnsInterfaceTest {

	/** The IP that the preload of host chose, as its log line gives it; null before that. */
	private static String preloaded(String host) {
		String prefix = "preload " + host + " -> " + host + "/";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZTEHttpDnsInterface")) {
			if (item.msg.startsWith(prefix)) {
				return item.msg.substring(prefix.length(), item.msg.indexOf(' ', prefix.length()));
			}
		}
		return null;
	}

	@Test
	public void theAppsStartPreloadsItsDomainToTheBestScoredIp() throws Exception {
		// MyApplication.onCreate ran Init and preLoadDomains("mdm.talletia.com.cn");
		// xml/map_httpdns_config names this machine as its candidate
		waitFor("preload", () -> preloaded("mdm.talletia.com.cn") != null);

		assertEquals("127.0.0.1", preloaded("mdm.talletia.com.cn"));
	}

	@Test
	public void aDomainTheConfigDoesNotNameGoesThroughTheSystemResolver() throws Exception {
		ZTEHttpDnsInterface.getInstance().preLoadDomains(new String[] {"localhost"});
		waitFor("preload", () -> preloaded("localhost") != null);

		assertTrue(InetAddress.getByName(preloaded("localhost")).isLoopbackAddress());
	}
}
