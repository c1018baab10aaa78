/*
 * Animates a login control between an idle look and a logging-in look by moving a label and an
 * icon. onMeasure takes child 0 as the ImageView icon and child 1 as the TextView label, so the
 * layout must keep that order and those types; it also marks the view ready. After that,
 * setClickable(false) slides the label up out of view, slides the icon into place and starts an
 * endless bob. setClickable(true) stops the bob, brings the label back, and slides the icon down
 * and hides it.
 */
package com.talletia.mspice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginViewGroup extends RelativeLayout {
	
	private ImageView imageView;
	
	private TextView textView;
	
	/**
	 * Stays false until the first setClickable after measuring. Until then, each measure pass
	 * keeps the icon hidden.
	 */
	private boolean isAnimtor = false;
	
	private boolean isInit = false;
	
	
	public LoginViewGroup(Context context) {
		super(context);
	}
	
	public LoginViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoginViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	ValueAnimator animator1;
	
	ValueAnimator animator2;
	
	ValueAnimator animator3;
	
	private ValueAnimator socketAnimator;
	
	/**
	 * Offsets are half the group's measured height plus half the child's height. With a 400 px
	 * group and a 40 px label, the label returns from -220 to 0.
	 */
	private void  LoginableAnimotor() {
		if (socketAnimator != null) {
			socketAnimator.cancel();
		}
		ObjectAnimator ObjectAnimator1 = ObjectAnimator.ofFloat(textView, "translationY",
				new float[] { -getMeasuredHeight()/2 - textView.getHeight()/2,  0});
		ObjectAnimator ObjectAnimator2 = ObjectAnimator.ofFloat(imageView, "translationY",
				new float[] { 0, getMeasuredHeight()/2 + imageView.getHeight()/2 });
		ObjectAnimator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				textView.setVisibility(View.VISIBLE);
			}
		});
		ObjectAnimator1.setDuration(500);
		ObjectAnimator1.start();
		ObjectAnimator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				imageView.setVisibility(View.GONE);
			}
		});
		ObjectAnimator2.setDuration(800);
		ObjectAnimator2.start();
		
	}
	
	/**
	 * Reverses the idle animation. With a 400 px group and a 60 px icon, the icon rises from 230
	 * px to 0 while the label leaves upward.
	 */
	private void LoginingAnimotor() {

		imageView.setVisibility(View.VISIBLE);
		ObjectAnimator ObjectAnimator1 = ObjectAnimator.ofFloat(textView, "translationY",
				new float[] { 0,-getMeasuredHeight()/2 - textView.getHeight()/2 });
		ObjectAnimator ObjectAnimator2 = ObjectAnimator.ofFloat(imageView, "translationY",
				new float[] { getMeasuredHeight()/2 + imageView.getHeight()/2, 0});
		ObjectAnimator2.setDuration(800);
		ObjectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            	imageView.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator1.setDuration(500);
        ObjectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            	textView.setVisibility(View.GONE);
            }
        });
        ObjectAnimator1.start();
        ObjectAnimator2.start();
        if (socketAnimator != null) {
        	socketAnimator.cancel();
        }
        // The previous bob is cancelled first, so only one bob animator moves the icon.
        socketAnimator = getLoginSocketAmin();
        socketAnimator.start();
	}
	
	
	/**
	 * 登录动画的valueAnimotor
	 * @return
	 */
	private ValueAnimator getLoginSocketAmin() {

		// The value runs from 1 to -1 and is scaled by 15, so the icon swings between 15 px and
		// -15 px every 500 ms. It reverses forever until cancelled.
		ValueAnimator anim = ValueAnimator.ofFloat(1, -1);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				if(imageView != null){
					imageView.setTranslationY((Float) animation.getAnimatedValue()*15);
				}
			}
		});
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.REVERSE);
		return anim;

	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		isInit = true;
		textView = (TextView) getChildAt(1);
		imageView = (ImageView) getChildAt(0);
		if (!isAnimtor) {
			imageView.setVisibility(View.GONE);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Before the first measure the children are not yet bound, so the call only changes
		// clickability.
		if (isInit) {
			isAnimtor = true;
			if (clickable) {
				LoginableAnimotor();
			}else {
				LoginingAnimotor();
			}
		}
	}
	
}
