package com.drasano.bVNC.input;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.drasano.bVNC.RemoteCanvas;
import com.drasano.bVNC.RemoteCanvasActivity;

/**
 * An input mode: turns touches into remote mouse events and passes keys to the remote
 * keyboard. What all modes share: a pinch zooms (with the zoomable scaling), a two-finger drag
 * turns the wheel (useFull) or pans, a quick two-finger tap is a right click, the trackball
 * moves the pointer and its press is the left button, a touch closes the open tool menu and
 * stops a fling's panning, a tap clicks under the finger, a double tap double-clicks and a long
 * press right-clicks. The subclasses give one-finger drags their meaning, and change the rest
 * where they differ.
 */
public abstract class AbstractInputHandler extends GestureDetector.SimpleOnGestureListener
		implements ScaleGestureDetector.OnScaleGestureListener {

	static final int TWO_FINGER_TAP_MS = 300;
	static final int WHEEL_STEP_PX = 20;
	static final float TRACKBALL_SCALE = 10;

	protected final RemoteCanvasActivity activity;
	protected final RemoteCanvas canvas;
	protected final boolean useFull;
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;
	private final int touchSlop;
	private float twoFingerX, twoFingerY, wheelRest;
	private long twoFingerDownTime;
	private boolean twoFingerMoved;
	private boolean holding;
	private float holdX, holdY;

	/**
	 * @param useFull a two-finger drag turns the wheel when true, and pans when false
	 */
	protected AbstractInputHandler(RemoteCanvasActivity activity, RemoteCanvas canvas, boolean useFull) {
		this.activity = activity;
		this.canvas = canvas;
		this.useFull = useFull;
		gestures = new GestureDetector(activity, this);
		scaler = new ScaleGestureDetector(activity, this);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/** The name stored for the mode, e.g. TOUCHPAD_MODE. */
	public abstract String getName();

	public abstract CharSequence getHandlerDescription();

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return canvas.getKeyboard().processLocalKeyEvent(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return canvas.getKeyboard().processLocalKeyEvent(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (canvas.getPointer() == null)
			return false;
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && activity.getTooltipMenu() != null
				&& !activity.getTooltipMenu().isMenuClose())
			activity.getTooltipMenu().closeMenu();
		scaler.onTouchEvent(e);
		if (e.getPointerCount() > 1) {
			if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				// the first finger's tap or long press is off
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				gestures.onTouchEvent(cancel);
				cancel.recycle();
			}
			twoFingers(e);
			return true;
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				holding = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// after a long press the gesture detector reports no more moves
				if (holding) {
					onHoldMove(e, e.getX() - holdX, e.getY() - holdY);
					holdX = e.getX();
					holdY = e.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				holding = false;
				onUp(e);
				break;
		}
		gestures.onTouchEvent(e);
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		holding = true;
		holdX = e.getX();
		holdY = e.getY();
		onHold(e);
	}

	/** A long press, a right click there; the finger's moves until it lifts go to onHoldMove. */
	protected void onHold(MotionEvent e) {
		int[] at = remote(e);
		canvas.getPointer().click(RemotePointer.BUTTON_RIGHT, at[0], at[1]);
	}

	/** The finger moved by dx, dy screen pixels after a long press. */
	protected void onHoldMove(MotionEvent e, float dx, float dy) {
	}

	private void twoFingers(MotionEvent e) {
		float x = (e.getX(0) + e.getX(1)) / 2, y = (e.getY(0) + e.getY(1)) / 2;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				twoFingerDownTime = e.getEventTime();
				twoFingerMoved = false;
				wheelRest = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - twoFingerX, dy = y - twoFingerY;
				if (Math.abs(dx) + Math.abs(dy) > touchSlop)
					twoFingerMoved = true;
				if (!twoFingerMoved || (scaler.isInProgress() && Math.abs(scaler.getScaleFactor() - 1) > 0.01f))
					return;
				if (useFull) {
					wheelRest += dy;
					while (Math.abs(wheelRest) >= WHEEL_STEP_PX) {
						canvas.getPointer().scroll(wheelRest < 0 ? RemotePointer.WHEEL_DOWN : RemotePointer.WHEEL_UP);
						wheelRest -= Math.signum(wheelRest) * WHEEL_STEP_PX;
					}
				} else {
					canvas.pan((int) -dx, (int) -dy);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (!twoFingerMoved && e.getEventTime() - twoFingerDownTime < TWO_FINGER_TAP_MS)
					onTwoFingerTap(x, y);
				break;
		}
		twoFingerX = x;
		twoFingerY = y;
	}

	/** A right click where the two fingers are, or at the pointer for relative modes. */
	protected void onTwoFingerTap(float x, float y) {
		int[] at = canvas.toRemote(x, y);
		canvas.getPointer().click(RemotePointer.BUTTON_RIGHT, at[0], at[1]);
	}

	/** The last finger lifted: a button held for a drag is released. */
	protected void onUp(MotionEvent e) {
		canvas.getPointer().releaseButtons();
	}

	public boolean onTrackballEvent(MotionEvent e) {
		RemotePointer pointer = canvas.getPointer();
		if (pointer == null)
			return false;
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointer.buttonDown(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
				break;
			case MotionEvent.ACTION_UP:
				pointer.buttonUp(RemotePointer.BUTTON_LEFT, pointer.getX(), pointer.getY());
				break;
			default:
				pointer.moveBy((int) (e.getX() * TRACKBALL_SCALE), (int) (e.getY() * TRACKBALL_SCALE));
		}
		return true;
	}

	/** The remote point under the touch. */
	protected int[] remote(MotionEvent e) {
		return canvas.toRemote(e.getX(), e.getY());
	}

	/** A left click at the touch, shown by a ripple there. */
	protected void clickAt(MotionEvent e, int clicks) {
		int[] at = remote(e);
		for (int i = 0; i < clicks; i++)
			canvas.getPointer().click(RemotePointer.BUTTON_LEFT, at[0], at[1]);
		if (activity.getRippleView() != null)
			activity.getRippleView().toShow(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		canvas.stopScroll();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		clickAt(e, 1);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		clickAt(e, 2);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (canvas.scaling != null)
			canvas.scaling.adjust(activity, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
