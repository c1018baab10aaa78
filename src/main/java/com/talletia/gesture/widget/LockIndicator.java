package com.talletia.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture code: the points named in the code (digits 1..9) are filled.
 */
public class LockIndicator extends View {

	private static final int COLOR_NORMAL = Color.parseColor("#9EC6E8");
	private static final int COLOR_SELECTED = Color.parseColor("#2F8BE6");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setPath(String path) {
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
			boolean selected = path.indexOf((char) ('0' + p)) >= 0;
			paint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
