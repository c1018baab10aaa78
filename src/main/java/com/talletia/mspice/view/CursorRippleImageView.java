/*
 * Plays a ripple at a given position. The view stays hidden until toShow places and reveals it,
 * and it sets itself to GONE when the ripple completes. initView must be called first, because it
 * creates the handler and the runnable that toShow posts.
 */
package com.talletia.mspice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.mspice.util.Logcat;

public class CursorRippleImageView extends AndexertRippleView implements AndexertRippleView.OnRippleCompleteListener {

    private static final String TAG = CursorRippleImageView.class.getSimpleName();

    private Runnable startRunnable;
    
    private float touchX;
    
    private float touchY;
    
    private Handler uiHandler;

    public CursorRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorRippleImageView(Context context) {
        super(context);
    }

    public void initView(Activity activity) {
        setVisibility(View.INVISIBLE);
        setOnRippleCompleteListener(this);
        setRippleAlpha(255);
        uiHandler = new Handler();
        startRunnable = new Runnable() {
            @Override
            public void run() {
                animateRipple(touchX, touchY);
            }
        };
    }

    /**
     * Returning false lets touches pass through to the views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onComplete(AndexertRippleView rippleView) {
        Logcat.d(TAG, "onComplete");
        setVisibility(View.GONE);
    }

    public void toShow(float x, float y) {
        setX(x);
        setY(y);
        touchX =x;
        touchY =y;
        setVisibility(View.VISIBLE);
        // The ripple starts from a posted runnable, so it runs in a later message-loop turn, after
        // this method has returned.
        uiHandler.post(startRunnable);
    }

    public void toShow(MotionEvent event) {
        // Centres the view on the touch. Before layout, width and height are 0, so the touch point
        // becomes the top-left corner.
        toShow(event.getX() - getWidth() / 2, event.getY() - getHeight() / 2);
    }

}
