/*
 * Declares the dispatch hook that parsed messages, such as those returned by W100MsgUtil.parseMsg,
 * implement to act on themselves.
 */
package com.talletia.mspice.usb;

public interface W100Message {
	public abstract void dispatch();
}
