package com.drasano.bVNC.input;

import android.os.Handler;
import android.view.KeyEvent;

import com.drasano.bVNC.MetaKeyBean;

/**
 * The remote keyboard: sends local keys on, holds the modifiers switched on from the extra keys,
 * and repeats a key (arrow keys while held, Tab until pressed again).
 */
public abstract class RemoteKeyboard {

	static final int REPEAT_DELAY = 500, REPEAT_INTERVAL = 100;

	protected final Handler handler;
	/** The modifiers switched on from the extra keys, as MetaKeyBean masks. */
	protected int onScreenMetaState;
	private boolean afterMenu;
	private Runnable repeater;

	protected RemoteKeyboard(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends the key on; false for keys that stay on this device (Back, Menu, volume).
	 */
	public abstract boolean processLocalKeyEvent(int keyCode, KeyEvent event);

	/** Presses the key with its modifiers held, then releases them all. */
	public abstract void sendMetaKey(MetaKeyBean key);

	protected abstract void sendModifier(int mask, boolean down);

	/**
	 * Set when an options menu item was chosen: the release of the key that chose it, coming
	 * next, is not sent.
	 */
	public void setAfterMenu(boolean afterMenu) {
		this.afterMenu = afterMenu;
	}

	protected boolean dropAfterMenu(KeyEvent event) {
		boolean drop = afterMenu && event.getAction() == KeyEvent.ACTION_UP;
		afterMenu = false;
		return drop;
	}

	/**
	 * Types the key once at once, then again every REPEAT_INTERVAL ms after REPEAT_DELAY ms,
	 * until stopRepeatingKeyEvent.
	 */
	public void repeatKeyEvent(final int keyCode, final KeyEvent event) {
		stopRepeatingKeyEvent();
		repeater = new Runnable() {
			public void run() {
				type(keyCode, event);
				handler.postDelayed(this, REPEAT_INTERVAL);
			}
		};
		type(keyCode, event);
		handler.postDelayed(repeater, REPEAT_DELAY);
	}

	private void type(int keyCode, KeyEvent event) {
		processLocalKeyEvent(keyCode, KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN));
		processLocalKeyEvent(keyCode, KeyEvent.changeAction(event, KeyEvent.ACTION_UP));
	}

	public void stopRepeatingKeyEvent() {
		if (repeater != null) {
			handler.removeCallbacks(repeater);
			repeater = null;
		}
	}

	/** Each toggle presses or releases its modifier and returns whether it is now held. */
	public boolean onScreenCtrlToggle() {
		return toggle(MetaKeyBean.CTRL_MASK);
	}

	public boolean onScreenAltToggle() {
		return toggle(MetaKeyBean.ALT_MASK);
	}

	public boolean onScreenShiftToggle() {
		return toggle(MetaKeyBean.SHIFT_MASK);
	}

	public void onScreenCtrlOff() {
		off(MetaKeyBean.CTRL_MASK);
	}

	public void onScreenAltOff() {
		off(MetaKeyBean.ALT_MASK);
	}

	public void onScreenShiftOff() {
		off(MetaKeyBean.SHIFT_MASK);
	}

	public void onScreenSuperOff() {
		off(MetaKeyBean.SUPER_MASK);
	}

	private boolean toggle(int mask) {
		boolean on = (onScreenMetaState & mask) == 0;
		onScreenMetaState = on ? onScreenMetaState | mask : onScreenMetaState & ~mask;
		sendModifier(mask, on);
		return on;
	}

	private void off(int mask) {
		if ((onScreenMetaState & mask) != 0) {
			onScreenMetaState &= ~mask;
			sendModifier(mask, false);
		}
	}
}
