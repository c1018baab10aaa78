/*
 * Builds ObjectAnimators for three fixed uses; it starts none of them, so the caller calls start.
 */
package com.talletia.mspice.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 属性动画
 */
public class AnimatorUtils {

	private static final long ROTATION_DURATION = 300;
	private static final long TRANSLATION_DURATION = 800;
	private static final long TRANSLATION1_DURATION = 300;

	/** 绕X轴旋转，目标由调用者 setTarget 指定 */
	public static ObjectAnimator getRotatonX(float from, float to) {
		// Has no target, so setTarget must be called before start. The "rotationX" property drives
		// View.setRotationX, in degrees.
		ObjectAnimator animator = new ObjectAnimator();
		animator.setPropertyName("rotationX");
		animator.setFloatValues(from, to);
		animator.setDuration(ROTATION_DURATION);
		return animator;
	}

	/** 竖直移动（登录页底部图案） */
	public static ObjectAnimator getTranslationY(View view, float from, float to) {
		// Differs from getTranslationY1 only in duration, 800 ms against 300 ms. Values are pixels
		// offset from the view's laid-out position.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
		animator.setDuration(TRANSLATION_DURATION);
		return animator;
	}

	/** 竖直移动（标题栏与选择栏的切换） */
	public static ObjectAnimator getTranslationY1(View view, float from, float to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
		animator.setDuration(TRANSLATION1_DURATION);
		return animator;
	}
}
