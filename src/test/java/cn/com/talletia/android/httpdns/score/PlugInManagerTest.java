/*
 * Checks that PlugInManager.score returns the IpModel with the highest grade and writes a grade
 * into each candidate. IpModel fields are strings, and a null stands for a count that was never
 * recorded.
 */
package cn.com.talletia.android.httpdns.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.com.talletia.android.httpdns.model.IpModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PlugInManagerTest {

	private static IpModel ip(String rtt, String priority, String ok, String err, String lastOk) {
		IpModel m = new IpModel();
		m.rtt = rtt;
		m.priority = priority;
		m.success_num = ok;
		m.err_num = err;
		m.finally_success_time = lastOk;
		return m;
	}

	@Test
	public void aFastReliableIpBeatsAHigherPriorityOneThatFails() {
		String now = String.valueOf(System.currentTimeMillis());
		// 48 hours ago, older than the one-day window in which a last success still adds points.
		String twoDaysAgo = String.valueOf(System.currentTimeMillis() - 48L * 3600 * 1000);
		IpModel fast = ip("10", "1", "5", null, now);
		IpModel failing = ip("200", "2", null, "3", twoDaysAgo);

		// score takes a list of candidates, writes each grade, and returns the best one.
		IpModel best = new PlugInManager().score(new ArrayList<>(Arrays.asList(fast, failing)));

		assertSame(fast, best);
		// speed 40-10*40/200, priority 1*20/2, successes 5*20/5, last success just now 10
		assertEquals(38 + 10 + 20 + 10, fast.grade, 0.01);
		// speed 0, priority 20, errors 3-3*10/3, a success older than a day adds nothing
		assertEquals(0 + 20 - 7, failing.grade, 0.01);
	}
}
