package com.talletia.mspice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.RelativeLayout;

/**
 * Displays items in a coverflow effect, pushing items further away the more
 * they are off center. The items must be RelativeLayouts.
 */
@SuppressLint("NewApi")
public class GalleryView extends Gallery {

    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;
    private int mMaxZoom = -120;
    private int mCoveflowCenter;

    public GalleryView(Context context) {
        super(context);
        // Without this flag, Gallery never calls getChildStaticTransformation for children.
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    /**
     * Get the max rotational angle of the image
     * 
     * @return the mMaxRotationAngle
     */
    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    /**
     * Get the max zoom of the gallery
     * 
     * @return the mMaxZoom
     */
    public int getMaxZoom() {
        return mMaxZoom;
    }

    /**
     * Get the horizontal center of the coverflow.
     * 
     * @return The center of the gallery's content area.
     */
    private int getCenterOfCoverflow() {
        // For example, width 1000 with padding 20 and 40 gives 940 / 2 + 20 = 490.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Get the center of the View.
     * 
     * @param view The view to get the center of
     * @return The center of the given view.
     */
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Returning false means a fling does not scroll the gallery.
        return false;
    }

    /**
     * Move the layout away along the z axis according to the angle passed
     * 
     * @param layout the layout to transform
     * @param t transformation
     * @param rotationAngle the angle that decides the distance
     */
    private void transformLayoutBitmap(RelativeLayout layout, Transformation t, int rotationAngle) {

        // Save the camera
        mCamera.save();

        // Get the matrix from the Transformation passed in
        final Matrix imageMatrix = t.getMatrix();
        
        // Get the width and height of the layout
        final int layoutViewHeight = layout.getHeight();
        final int layoutViewWidth = layout.getWidth();

        // As the angle of the view gets less, zoom in
        final int zoomAmount = Math.abs(rotationAngle);

        // Push the view away along the z axis, keeping it centered
        mCamera.translate(0.0f, 0.0f, zoomAmount * 5);
        mCamera.getMatrix(imageMatrix);
        // The pre- and post-translate make the transform act around the layout's centre instead of
        // its top-left.
        imageMatrix.preTranslate(-(layoutViewWidth/2), -(layoutViewHeight/2));
        imageMatrix.postTranslate((layoutViewWidth/2), (layoutViewHeight/2));

        // Restoring lets the next child start from an untouched camera.
        mCamera.restore();

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // Above API 15, the coverflow transform is applied through a per-child Animation. It is
        // attached once and reused.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            if(child.getAnimation() == null){
                child.setAnimation(new TransformationAnimation(child));
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    final class TransformationAnimation extends Animation{
        View view;
        TransformationAnimation(View view){
            this.view = view;
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // interpolatedTime is ignored; each frame recomputes the transform from the child's
            // current position.
            transformChild(view, t);
        }

    }
    /**
     * Get the parameters of the coverflow(non-Javadoc) image child before
     * drawing.
     * 
     * @see android.widget.Gallery#getChildStaticTransformation(android.view.View,
     *      android.view.animation.Transformation)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        // Returning false above API 15 keeps this from stacking on the animation path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            final int childCenter = getCenterOfView(child);
            final int childWidth = child.getWidth();

            int rotationAngle = 0;

            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);

            if (childCenter == mCoveflowCenter) {
                // Children must be RelativeLayouts, or this cast throws.
                transformLayoutBitmap((RelativeLayout) child, t, 0);

            } else {

                int distanceToCenter = mCoveflowCenter - childCenter;

                // For example, centre 490, child centre 290 and width 200 give 200 / 200 * 60 =
                // 60. A child centre of 90 gives 120, which is clamped to 60. A zero width gives
                // an infinite ratio; the int cast saturates it and the clamp returns
                // ±mMaxRotationAngle.
                rotationAngle = (int) (((float) distanceToCenter / childWidth) * mMaxRotationAngle);

                if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                    if (rotationAngle < 0) {
                        rotationAngle = -mMaxRotationAngle;
                    } else {
                        rotationAngle = mMaxRotationAngle;
                    }
                }
                transformLayoutBitmap((RelativeLayout) child, t, rotationAngle);
            }
            return true;
        }
        return false;
    }
    protected boolean transformChild(View child, Transformation t) {

        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();

        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoveflowCenter) {
            transformLayoutBitmap((RelativeLayout) child, t, 0);

        } else {

            int distanceToCenter = mCoveflowCenter - childCenter;

            rotationAngle = (int) (((float) distanceToCenter / childWidth) * mMaxRotationAngle);

            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                if (rotationAngle < 0) {
                    rotationAngle = -mMaxRotationAngle;
                } else {
                    rotationAngle = mMaxRotationAngle;
                }
            }
            transformLayoutBitmap((RelativeLayout) child, t, rotationAngle);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre is cached here and read for every child drawn.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Set the max rotational angle of each image
     * 
     * @param rotationAngle the mMaxRotationAngle to set
     */
    public void setMaxRotationAngle(int rotationAngle) {
        mMaxRotationAngle = rotationAngle;
    }

    /**
     * Set the max zoom of the gallery
     * 
     * @param maxZoom the mMaxZoom to set
     */
    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

}
