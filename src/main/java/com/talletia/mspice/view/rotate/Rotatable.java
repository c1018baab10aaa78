package com.talletia.mspice.view.rotate;

/**
 * Orientation values and animation behavior are defined by each implementer.
 */
public interface Rotatable {
    /*
     * Sets the orientation of the rotatable.
     */
	public void setOrientation(int orientation, boolean animation);
}
