package cn.com.talletia.android.httpdns;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZTEHttpDnsInterfaceTest {

	@Test
	public void preloadedDomainsKeepTheirBestScoredIp() throws Exception {
		// as MyApplication.onCreate does
		ZTEHttpDnsInterface.Init(RuntimeEnvironment.getApplication());
		ZTEHttpDnsInterface.getInstance().preLoadDomains(new String[] {"mdm.talletia.com.cn", "localhost"});

		ZTEHttpDnsInterface dns = ZTEHttpDnsInterface.getInstance();
		waitFor("preload", () -> dns.getIpByHost("mdm.talletia.com.cn") != null && dns.getIpByHost("localhost") != null);
		// the configured candidate (xml/map_httpdns_config), and the system resolver's answer
		assertEquals("127.0.0.1", dns.getIpByHost("mdm.talletia.com.cn"));
		assertTrue(InetAddress.getByName(dns.getIpByHost("localhost")).isLoopbackAddress());
	}
}
