/*
 * Draws a small 3x3 preview of a gesture code: setPath stores the code and redraws, and onDraw
 * fills each point whose digit appears in the code and outlines the others, using
 * GestureDrawline's colours.
 */
package com.talletia.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture code: the points named in the code (digits 1..9) are filled.
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setPath(String path) {
		// A null code becomes "", so onDraw's indexOf never meets null.
		this.path = path != null ? path : "";
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float radius = cell / 3f;
		for (int p = 1; p <= 9; p++) {
			float x = ((p - 1) % 3 + 0.5f) * cell;
			float y = ((p - 1) / 3 + 0.5f) * cell;
			// Order and repeats don't count, only whether the digit occurs; for p = 5 this looks
			// for the character '5'.
			boolean selected = path.indexOf((char) ('0' + p)) >= 0;
			paint.setColor(selected ? GestureDrawline.COLOR_SELECTED : GestureDrawline.COLOR_NORMAL);
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
