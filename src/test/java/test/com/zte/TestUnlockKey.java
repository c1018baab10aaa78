/*
 * Creates a fresh MytestTobVNC before each test and asserts that its add() returns 2.
 */
package test.com.zte;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestUnlockKey{
	private MytestTobVNC mytest;
	@Before
	public void setup(){
		mytest=new MytestTobVNC();
	}
	@Test
	public void testUnlockKey(){
		Assert.assertTrue(mytest.add()==2);
	}
}
