package cn.com.talletia.android.httpdns;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTEHttpDnsInterfaceTest {

	@Test
	public void theAppsStartPreloadsItsDomainToTheBestScoredIp() throws Exception {
		// MyApplication.onCreate ran Init and preLoadDomains("mdm.talletia.com.cn");
		// xml/map_httpdns_config names this machine as its candidate
		ZTEHttpDnsInterface dns = ZTEHttpDnsInterface.getInstance();
		waitFor("preload", () -> dns.getIpByHost("mdm.talletia.com.cn") != null);

		assertEquals("127.0.0.1", dns.getIpByHost("mdm.talletia.com.cn"));
	}

	@Test
	public void aDomainTheConfigDoesNotNameGoesThroughTheSystemResolver() throws Exception {
		ZTEHttpDnsInterface dns = ZTEHttpDnsInterface.getInstance();
		dns.preLoadDomains(new String[] {"localhost"});
		waitFor("preload", () -> dns.getIpByHost("localhost") != null);

		assertTrue(InetAddress.getByName(dns.getIpByHost("localhost")).isLoopbackAddress());
	}
}
