/*
 * Draws a ring that fills from 0 to 100 over 600 ms at a touch point. It tells a registered
 * listener whether the fill finished, was cancelled by a move, or was stopped when the finger
 * lifted. A caller starts it with toStartProgress and passes later touches to
 * onTouchEventListener; the inner animation-state listener marks the fill done when it reaches the
 * maximum. initView must run first, because it sizes the ring and supplies the activity that
 * toStopProgresss casts to RemoteCanvasActivity and notifies.
 */
package com.talletia.mspice.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.AnimationStateChangedListener;
import at.grabner.circleprogress.CircleProgressView;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.talletia.mspice.util.DisplayMetricsAction;
import com.talletia.mspice.util.Logcat;

public class CursorCircleProgress extends CircleProgressView {

    private static final String TAG = CursorCircleProgress.class.getSimpleName();

    public static final int PROGRESS_DURATION = 600;

    public static final int PROGRESS_NUM_MAX = 100;

    public static final int PROGRESS_NUM_MIN = 0;

    /**
     * Holds the touch that started the current fill, which is passed to onAnimationStart when the
     * fill completes; it is cleared on a large move, on up and on cancel.
     */
    private MotionEvent preEvent;

    private float preEventX;

    private float preEventY;

    private boolean ifStartProgress;

    private boolean ifDoneProgress;

    private Activity canvasActivity;

    /**
     * Ring size in pixels for 100dp. It is used to centre the ring on a touch and, divided by
     * four, as the move threshold.
     */
    private int layoutWidth;

    private int layoutHight;

    private DisplayMetricsAction displayMetricsAction;

    private CircleProcessStateListener processStateChagneListener;

    private AnimationStateListener animationListener;

    public CursorCircleProgress(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public CursorCircleProgress(Context context) {
        super(context);
    }

    public boolean ifDone() {
        return ifDoneProgress;
    }

    public boolean ifStart() {
        return ifStartProgress;
    }

    public void initView(Activity act) {
        this.canvasActivity = act;
        displayMetricsAction = new DisplayMetricsAction(act);
        layoutWidth = displayMetricsAction.dpToPx(100);
        layoutHight = displayMetricsAction.dpToPx(100);
        animationListener = new AnimationStateListener();
        setOnAnimationStateChangedListener(animationListener);
    }

    public void onTouchEventListener(MotionEvent event) {
        // Movement is measured from the touch that started the fill. With 100dp at density 2 (200
        // px) the threshold is 50 px, so a 60 px move on either axis counts.
        final boolean ifBeyondMoveX =
                (Math.abs(event.getX() - preEventX) > layoutWidth / 4) ? true : false;
        final boolean ifBeyondMoveY =
                (Math.abs(event.getY() - preEventY) > layoutHight / 4) ? true : false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past the threshold cancels only before completion; after completion the
                // ring is just moved under the finger and shown full.
                if (ifStartProgress && (ifBeyondMoveX || ifBeyondMoveY)) {
                    if (!ifDoneProgress && null != processStateChagneListener) {
                        processStateChagneListener.onAnimationCancel(event);
                    }
                    setX(event.getX() - layoutWidth / 2);
                    setY(event.getY() - layoutHight / 2);
                    setValue(PROGRESS_NUM_MAX);
                    preEvent = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up and cancel both hide and reset the ring, and onAnimationStop fires whether or
                // not the fill had finished.
                toStopProgresss();
                if (null != processStateChagneListener) {
                    processStateChagneListener.onAnimationStop(event);
                }
                preEvent = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (null != processStateChagneListener) {
                    processStateChagneListener.onAnimationStop(event);
                }
                toStopProgresss();
                preEvent = null;
                break;
        }
    }

    public void setProcessStateChangeListener(CircleProcessStateListener listener) {
        this.processStateChagneListener = listener;
    }

    /**
     * The coordinates are the ring's top-left corner, not its centre. The value is reset to 0
     * first, so the animation runs from empty to full.
     */
    public void toStartProgress(float centerX, float centerY) {
        Logcat.d(TAG, "startProgress");
        ifStartProgress = true;
        ifDoneProgress = false;
        setX(centerX);
        setY(centerY);
        setValue(PROGRESS_NUM_MIN);
        setValueAnimated(PROGRESS_NUM_MAX, PROGRESS_DURATION);
        setVisibility(View.VISIBLE);
    }

    public void toStartProgress(MotionEvent event) {
        Logcat.d(TAG, "preEvent=" + event);
        this.preEvent = event;
        preEventX = event.getX();
        preEventY = event.getY();
        // Centres the ring on the touch: a touch at (300, 400) with a 200 px ring puts the corner
        // at (200, 300).
        toStartProgress(event.getX() - layoutWidth / 2, event.getY() - layoutHight / 2);
    }

    public void toStopProgresss() {
        // The start flag makes a repeat call after stopping do nothing, so the activity is
        // notified once per fill.
        if (ifStartProgress) {
            setVisibility(View.INVISIBLE);
            Logcat.d(TAG, "stopProgresss");
            ifStartProgress = false;
            setValue(PROGRESS_NUM_MIN);
            ((RemoteCanvasActivity) canvasActivity).onStopCircleProcesss();
        }
    }

    class AnimationStateListener implements AnimationStateChangedListener {

        boolean ifProcessAnimating = false;

        @Override
        public void onAnimationStateChanged(AnimationState animationState) {
            switch (animationState) {
                case IDLE:
                    // Completion needs an ANIMATING phase followed by IDLE with the value at 100;
                    // an IDLE with no ANIMATING before it is ignored.
                    if (ifProcessAnimating
                            && CursorCircleProgress.this.mCurrentValue == PROGRESS_NUM_MAX) {
                        ifDoneProgress = true;
                        if (null != processStateChagneListener) {
                            processStateChagneListener.onAnimationStart(preEvent);
                        }
                    }
                    ifProcessAnimating = false;
                    break;
                case ANIMATING:
                    ifProcessAnimating = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This view fires onAnimationStart when the fill completes, onAnimationCancel on a large move
     * before completion, and onAnimationStop on up or cancel.
     */
    public interface CircleProcessStateListener {

        void onMouseDownEvent(MotionEvent event);

        void onAnimationStart(MotionEvent event);

        void onAnimationStop(MotionEvent event);

        void onAnimationCancel(MotionEvent event);
    }

}
