package com.talletia.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture grid: draws the nine points and the line through the touched ones, and reports
 * a finished stroke. Points are numbered 1..9 row by row; the code of a stroke is the numbers of
 * its points in the order touched, e.g. "1235".
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** Edit mode: a stroke was drawn. */
		void onGestureCodeInput(String inputCode);

		/** Verify mode: the stroke matched the code. */
		void checkedSuccess();

		/** Verify mode: the stroke did not match the code. */
		void checkedFail();
	}

	/** Colours of a point not in the stroke and of a stroke's points and line (LockIndicator's too). */
	static final int COLOR_NORMAL = Color.parseColor("#9EC6E8");
	static final int COLOR_SELECTED = Color.parseColor("#2F8BE6");
	private static final int COLOR_ERROR = Color.parseColor("#C70C1E");

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> path = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing;
	private boolean error;
	/** True from the end of a stroke until clearDrawlineState clears it: no new stroke starts. */
	private boolean locked;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			path.clear();
			error = false;
			locked = false;
			invalidate();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float pointX(int point) {
		return ((point - 1) % 3 + 0.5f) * cell();
	}

	private float pointY(int point) {
		return ((point - 1) / 3 + 0.5f) * cell();
	}

	private float pointRadius() {
		return cell() / 4f;
	}

	/** @return the point 1..9 under (x, y), or 0 */
	private int pointAt(float x, float y) {
		for (int p = 1; p <= 9; p++) {
			if (Math.hypot(x - pointX(p), y - pointY(p)) <= pointRadius()) {
				return p;
			}
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.clear();
			drawing = true;
			addPoint(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint(pointAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (!path.isEmpty()) {
				finishStroke();
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void addPoint(int point) {
		if (point != 0 && !path.contains(point)) {
			path.add(point);
		}
	}

	private void finishStroke() {
		locked = true;
		String code = getCode();
		if (!isVerify) {
			callBack.onGestureCodeInput(code);
		} else if (code.equals(passWord)) {
			callBack.checkedSuccess();
		} else {
			error = true;
			callBack.checkedFail();
		}
	}

	private String getCode() {
		StringBuilder code = new StringBuilder();
		for (int p : path) {
			code.append(p);
		}
		return code.toString();
	}

	/** Clears the drawn stroke after delayTime ms; until then the stroke stays on show. */
	public void clearDrawlineState(long delayTime) {
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			postDelayed(clearRunnable, delayTime);
		} else {
			clearRunnable.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(pointRadius() / 4f);
		paint.setColor(lineColor);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(pointX(path.get(i - 1)), pointY(path.get(i - 1)),
					pointX(path.get(i)), pointY(path.get(i)), paint);
		}
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), touchX, touchY, paint);
		}
		for (int p = 1; p <= 9; p++) {
			boolean selected = path.contains(p);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(selected ? lineColor : COLOR_NORMAL);
			canvas.drawCircle(pointX(p), pointY(p), pointRadius(), paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX(p), pointY(p), pointRadius() / 3f, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
