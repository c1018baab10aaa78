package com.drasano.bVNC.input;

import android.view.MotionEvent;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.R;

/**
 * Touch mode with swipe panning: a tap clicks where the finger is, a double tap double-clicks,
 * a long press right-clicks, a one-finger swipe pans the view and a fling keeps it panning.
 */
public class TouchMouseSwipePanInputHandler extends AbstractInputHandler {

	public static final String TOUCH_SWIPE_PAN_MODE = "TOUCH_SWIPE_PAN_MODE";

	public TouchMouseSwipePanInputHandler(RemoteCanvasActivity activity, RemoteCanvas canvas, boolean useFull) {
		super(activity, canvas, useFull);
	}

	@Override
	public String getName() {
		return TOUCH_SWIPE_PAN_MODE;
	}

	@Override
	public CharSequence getHandlerDescription() {
		return activity.getString(R.string.input_mode_touch_pan_description);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		canvas.pan((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (activity.getPanner() != null)
			activity.getPanner().start(-velocityX, -velocityY);
		return true;
	}
}
