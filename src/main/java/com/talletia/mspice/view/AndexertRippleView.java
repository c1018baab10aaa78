/*
 * Draws a filled circle over its children in dispatchDraw. animateRipple drives a 0-to-1
 * ValueAnimator whose value grows the radius from zero to the distance of the farthest corner and
 * fades the paint from rippleAlpha to zero. Each frame invalidates the view, and at the end the
 * radius returns to zero. Only a ripple that runs to its end reports to the listener; one
 * cancelled by a newer ripple stays silent.
 */
package com.talletia.mspice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldetix.mobile.R;

/**
 * Layout that draws a ripple: a circle growing from a point while fading out. When it ends the
 * OnRippleCompleteListener is told.
 */
public class AndexertRippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(AndexertRippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleAlpha;
    private int rippleDuration;
    private float centerX, centerY, radius;
    private ValueAnimator animator;
    private OnRippleCompleteListener onCompletionListener;

    public AndexertRippleView(Context context) {
        this(context, null);
    }

    public AndexertRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        paint.setColor(a.getColor(R.styleable.RippleView_rv_color, Color.WHITE));
        // Layout attributes fall back to alpha 90 of 255 and a 400 ms duration.
        rippleAlpha = a.getInteger(R.styleable.RippleView_rv_alpha, 90);
        rippleDuration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, 400);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Read on every frame, so a change takes effect during a running ripple; Paint accepts 0 to
     * 255.
     */
    public void setRippleAlpha(int alpha) {
        this.rippleAlpha = alpha;
    }

    /** Starts a ripple centred on (x, y), in this view's coordinates. */
    public void animateRipple(float x, float y) {
        // Cancelling fires the old animator's cancel and then its end callback, which resets the
        // radius without notifying the listener, before the new ripple takes over.
        if (animator != null) {
            animator.cancel();
        }
        centerX = x;
        centerY = y;
        // Reaches the farthest corner so the circle covers the whole view. For example, with a
        // 200×100 view touched at (50, 20), the legs are 150 and 80, giving a radius of 170. The
        // size is read now, so before layout the width and height are 0.
        final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(rippleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                radius = maxRadius * f;
                // Fades as the radius grows: with rippleAlpha 90 at f 0.5, alpha is 45 and the
                // radius is half of maxRadius. The default interpolator makes f non-linear in
                // time.
                paint.setAlpha((int) (rippleAlpha * (1 - f)));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator, so cancelling an old ripple cannot silence the next one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the radius hides the circle, because dispatchDraw skips a radius of 0.
                radius = 0;
                invalidate();
                if (!cancelled && onCompletionListener != null) {
                    onCompletionListener.onComplete(AndexertRippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circle is drawn after the children, so it appears on top of them.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
