package com.drasano.bVNC.input;

import android.view.MotionEvent;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.R;
import com.talletia.mspice.view.CursorCircleProgress;

/**
 * Single-handed mode: the pointer is where the finger is. A tap clicks there; holding the finger
 * still fills the circle under it, and once it is full the left button is held until the finger
 * lifts, so a drag drags; a drag before that pans the view, and a fling keeps it panning.
 */
public class SingleHandedInputHandler extends AbstractInputHandler
		implements CursorCircleProgress.CircleProcessStateListener {

	public static final String SINGLE_HANDED_MODE = "SINGLE_HANDED_MODE";

	public SingleHandedInputHandler(RemoteCanvasActivity activity, RemoteCanvas canvas, boolean useFull) {
		super(activity, canvas, useFull);
	}

	@Override
	public String getName() {
		return SINGLE_HANDED_MODE;
	}

	@Override
	public CharSequence getHandlerDescription() {
		return activity.getString(R.string.input_mode_single_handed_description);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		activity.onStratCircleProcess(this, e);
		return true;
	}

	/** No right click: holding the finger still fills the circle instead (onAnimationStart). */
	@Override
	protected void onHold(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		follow(e2, distanceX, distanceY);
		return true;
	}

	@Override
	protected void onHoldMove(MotionEvent e, float dx, float dy) {
		follow(e, -dx, -dy);
	}

	/** With the circle full the pointer drags along; else the view pans by the distance. */
	private void follow(MotionEvent e, float distanceX, float distanceY) {
		RemotePointer pointer = canvas.getPointer();
		if (activity.getCircleProgressIfDone() && pointer.isButtonDown(RemotePointer.BUTTON_LEFT)) {
			int[] at = remote(e);
			pointer.warpMouse(at[0], at[1]);
		} else {
			canvas.pan((int) distanceX, (int) distanceY);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!canvas.getPointer().isButtonDown(RemotePointer.BUTTON_LEFT) && activity.getPanner() != null)
			activity.getPanner().start(-velocityX, -velocityY);
		return true;
	}

	/** The circle is full: the left button goes down where the finger is. */
	@Override
	public void onAnimationStart(MotionEvent event) {
		if (event != null) {
			int[] at = remote(event);
			canvas.getPointer().buttonDown(RemotePointer.BUTTON_LEFT, at[0], at[1]);
		}
	}

	@Override
	public void onAnimationStop(MotionEvent event) {
		canvas.getPointer().releaseButtons();
	}

	@Override
	public void onAnimationCancel(MotionEvent event) {
	}

	@Override
	public void onMouseDownEvent(MotionEvent event) {
	}
}
