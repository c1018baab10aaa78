package com.drasano.bVNC.input;

import android.view.MotionEvent;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.R;

/**
 * Touch mode with drag: a tap clicks where the finger is, a double tap double-clicks, a long
 * press right-clicks, and a one-finger drag holds the left button from where it started, so it
 * drags on the remote desktop; two fingers pan.
 */
public class TouchMouseDragPanInputHandler extends AbstractInputHandler {

	public static final String TOUCH_DRAG_PAN_MODE = "TOUCH_DRAG_PAN_MODE";

	public TouchMouseDragPanInputHandler(RemoteCanvasActivity activity, RemoteCanvas canvas, boolean useFull) {
		super(activity, canvas, useFull);
	}

	@Override
	public String getName() {
		return TOUCH_DRAG_PAN_MODE;
	}

	@Override
	public CharSequence getHandlerDescription() {
		return activity.getString(R.string.input_mode_drag_pan_description);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		RemotePointer pointer = canvas.getPointer();
		if (!pointer.isButtonDown(RemotePointer.BUTTON_LEFT)) {
			int[] start = remote(e1);
			pointer.buttonDown(RemotePointer.BUTTON_LEFT, start[0], start[1]);
		}
		int[] at = remote(e2);
		pointer.warpMouse(at[0], at[1]);
		return true;
	}
}
