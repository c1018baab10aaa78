/*
 * Creates a new MytestTobVNC before each test and checks that it is non-null.
 */
package test.com.zte;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestMacReport{
	private MytestTobVNC mytest;
	@Before
	public void setup(){
		mytest=new MytestTobVNC();
	}
	@Test
	public void testMacReport(){
		Assert.assertNotNull(mytest);
	}
}
