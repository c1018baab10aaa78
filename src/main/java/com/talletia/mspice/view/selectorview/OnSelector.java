/*
 * Two-state selection contract: normal and on, each optionally given a child index.
 */
package com.talletia.mspice.view.selectorview;

public interface OnSelector {
	
	public void toNoraml();
	
	public void toNoraml(int index);
	
	public void toOn();
	
	public void toOn(int index);
}
