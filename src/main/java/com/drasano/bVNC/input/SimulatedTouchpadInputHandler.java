package com.drasano.bVNC.input;

import android.view.MotionEvent;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.R;

/**
 * Touchpad mode: the screen is a touchpad. A drag moves the pointer by the finger's way (times
 * the sensitivity, faster for fast moves), a tap clicks where the pointer is, a double tap
 * double-clicks, and a long press holds the left button until the finger lifts, to drag.
 */
public class SimulatedTouchpadInputHandler extends AbstractInputHandler {

	public static final String TOUCHPAD_MODE = "TOUCHPAD_MODE";

	public SimulatedTouchpadInputHandler(RemoteCanvasActivity activity, RemoteCanvas canvas, boolean useFull) {
		super(activity, canvas, useFull);
	}

	@Override
	public String getName() {
		return TOUCHPAD_MODE;
	}

	@Override
	public CharSequence getHandlerDescription() {
		return activity.getString(R.string.input_mode_touchpad_description);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		movePointer(-distanceX, -distanceY);
		return true;
	}

	private void movePointer(float dx, float dy) {
		float factor = activity.getSensitivity() / (canvas.scaling == null ? 1 : canvas.scaling.getScale());
		if (activity.getAccelerationEnabled())
			factor *= 1 + Math.min(2, Math.hypot(dx, dy) / 20);
		canvas.getPointer().moveBy(Math.round(dx * factor), Math.round(dy * factor));
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RemotePointer pointer = canvas.getPointer();
		pointer.click(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		RemotePointer pointer = canvas.getPointer();
		pointer.click(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
		pointer.click(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
		return true;
	}

	@Override
	protected void onHold(MotionEvent e) {
		RemotePointer pointer = canvas.getPointer();
		pointer.buttonDown(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
	}

	@Override
	protected void onHoldMove(MotionEvent e, float dx, float dy) {
		movePointer(dx, dy);
	}

	@Override
	protected void onTwoFingerTap(float x, float y) {
		RemotePointer pointer = canvas.getPointer();
		pointer.click(RemotePointer.BUTTON_RIGHT, pointer.getX(), pointer.getY());
	}
}
