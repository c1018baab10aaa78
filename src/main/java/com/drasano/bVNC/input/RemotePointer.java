package com.drasano.bVNC.input;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.SpiceCommunicator;

/**
 * The remote mouse: where it is on the remote display, which buttons are down, and the SPICE
 * pointer events that move it, press and release buttons and turn the wheel.
 */
public class RemotePointer {

	public static final int BUTTON_LEFT = 1, BUTTON_MIDDLE = 2, BUTTON_RIGHT = 4, WHEEL_UP = 8, WHEEL_DOWN = 16;

	private final RemoteCanvas canvas;
	private final SpiceCommunicator spice;
	private int mouseX, mouseY;
	private int buttons;

	public RemotePointer(RemoteCanvas canvas, SpiceCommunicator spice) {
		this.canvas = canvas;
		this.spice = spice;
	}

	public int getX() {
		return mouseX;
	}

	public int getY() {
		return mouseY;
	}

	/** Where the server says the pointer is; nothing is sent. */
	public void setPosition(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	/** Moves the pointer to x, y (kept on the remote display) with the buttons as they are. */
	public void warpMouse(int x, int y) {
		moveTo(x, y);
		send(buttons);
	}

	private void moveTo(int x, int y) {
		if (canvas.bitmapData != null) {
			x = Math.max(0, Math.min(x, canvas.bitmapData.framebufferwidth - 1));
			y = Math.max(0, Math.min(y, canvas.bitmapData.framebufferheight - 1));
		}
		mouseX = x;
		mouseY = y;
		canvas.panToMouse();
		canvas.invalidate();
	}

	/** Moves the pointer by dx, dy remote pixels. */
	public void moveBy(int dx, int dy) {
		warpMouse(mouseX + dx, mouseY + dy);
	}

	public void buttonDown(int button, int x, int y) {
		moveTo(x, y);
		buttons |= button;
		send(buttons);
	}

	public void buttonUp(int button, int x, int y) {
		moveTo(x, y);
		buttons &= ~button;
		send(buttons);
	}

	/** Releases every button that is down. */
	public void releaseButtons() {
		if (buttons != 0) {
			buttons = 0;
			send(0);
		}
	}

	public boolean isButtonDown(int button) {
		return (buttons & button) != 0;
	}

	/** Presses and releases button at x, y. */
	public void click(int button, int x, int y) {
		buttonDown(button, x, y);
		buttonUp(button, x, y);
	}

	/** One wheel step: WHEEL_UP or WHEEL_DOWN. */
	public void scroll(int wheel) {
		send(buttons | wheel);
		send(buttons);
	}

	private void send(int mask) {
		spice.sendMouseEvent(mouseX, mouseY, 0, mask);
	}
}
