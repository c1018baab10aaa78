/*
 * A single-line TextView that shrinks its text size until the text fits the width inside the
 * padding. The size never goes above the size the layout gave and never below minTextSize. refit
 * runs on construction, whenever the width changes and whenever the text changes. It
 * binary-searches the size on a copy of the paint, then applies the result in pixels.
 */
package com.talletia.mspice.view.autofit;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.eldetix.mobile.R;

/**
 * A one-line TextView whose text shrinks until it fits the view's width, from the text size the
 * layout gives down to minTextSize, in steps of precision (R.styleable.AutofitTextView);
 * sizeToFit="false" keeps the given size.
 */
public class AutofitTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;
    private float precision = 0.5f;
    private boolean sizeToFit = true;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // The default minimum is 8 sp in pixels. The styleable value replaces it.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView);
        minTextSize = a.getDimension(R.styleable.AutofitTextView_minTextSize, minTextSize);
        precision = a.getFloat(R.styleable.AutofitTextView_precision, precision);
        sizeToFit = a.getBoolean(R.styleable.AutofitTextView_sizeToFit, sizeToFit);
        a.recycle();
        // Read once here, so the upper bound is the text size in effect when the view is
        // constructed.
        maxTextSize = getTextSize();
        // The width is usually still 0 at this point, so refit returns early and the first real
        // fit comes from onSizeChanged.
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change of width can change the fit, so height-only changes are ignored.
        if (w != oldw) {
            refit(w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    /** The largest size, down to minTextSize, at which the text fits width. */
    private void refit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // This also covers calls made while TextView's constructor sets the text: at that point
        // the fields are not yet initialised, so sizeToFit is false and maxTextSize is 0.
        if (!sizeToFit || maxTextSize <= 0 || available <= 0) {
            return;
        }
        // Trial sizes are measured on a copy, so the view's own paint is not changed until a size
        // is chosen.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        // Taking the smaller value keeps the range valid when minTextSize is above the given size.
        float low = Math.min(minTextSize, maxTextSize), high = maxTextSize;
        paint.setTextSize(high);
        // If the text fits at the full size, that size is kept. With max 20, min 8 and precision
        // 0.5, the search tries 14, then 17 or 11, and so on, until the range is 0.5 or less. low
        // is always a size that fit, or the minimum.
        if (paint.measureText(text) > available) {
            while (high - low > precision) {
                float mid = (low + high) / 2;
                paint.setTextSize(mid);
                if (paint.measureText(text) <= available) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            high = low;
        }
        // Skips a setTextSize call that would change nothing and only request another layout.
        if (getTextSize() != high) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
        }
    }
}
