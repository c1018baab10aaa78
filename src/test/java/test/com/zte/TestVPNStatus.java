/*
 * Builds a new MytestTobVNC before each test and asserts only that it is non-null.
 */
package test.com.zte;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestVPNStatus{
	private MytestTobVNC mytest;
	@Before
	public void setup(){
		mytest=new MytestTobVNC();
	}
	@Test
	public void testVPNStatus(){
		Assert.assertNotNull(mytest);
	}
}
