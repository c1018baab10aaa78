/*
 * Stand-in for the circle-progress library's at.grabner.circleprogress.CircleProgressView
 * (outside code that no registry serves): a View that draws its value (0..100) as an arc on a
 * ring, and animates to a new value, telling its listener ANIMATING when an animation starts and
 * IDLE when it ends. Only the members the project calls are here.
 */
package at.grabner.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;

    protected float mCurrentValue;

    private AnimationStateChangedListener listener;
    private ValueAnimator animator;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value at once, stopping a running animation. */
    public void setValue(float value) {
        if (animator != null) {
            animator.cancel();
        }
        mCurrentValue = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    /** Animates from the current value to value over duration ms. */
    public void setValueAnimated(float value, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(mCurrentValue, Math.max(0, Math.min(MAX_VALUE, value)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyState(AnimationState.ANIMATING);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifyState(AnimationState.IDLE);
            }
        });
        animator.start();
    }

    private void notifyState(AnimationState state) {
        if (listener != null) {
            listener.onAnimationStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 10f);
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, 360 * mCurrentValue / MAX_VALUE, false, barPaint);
    }
}
