/*
 * A class whose only method returns the constant 2.
 */
package test.com.zte;

public class MytestTobVNC {
	public MytestTobVNC() {
	}

	public int add() {
		return 2;
	}
}
