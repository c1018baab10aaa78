/*
 * Callback that receives a new cursor position as x and y coordinates.
 */
package com.talletia.mspice.ui;

public interface ICursorEventListener {
	/** 光标有新消息 */
    public abstract void OnCursorUpdate(int cursorX, int cursorY);

}
