/*
 * Draws a pill-shaped progress button. It fills the background, fills the done share (progress /
 * max) of the width with the foreground colour, strokes a ring and centres the text. Initial
 * values come from the ProgressButton styleable attributes. Each setter stores its value and calls
 * postInvalidate, which may be called off the UI thread, and onDraw reads the values on the next
 * frame.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldetix.mobile.R;

/**
 * Rounded download button: a ring in the circle colour, filled with the background colour, the
 * share done (progress / max) filled with the foreground colour, and the text on top.
 * setProgress may be called from a worker thread.
 */
public class ProgressButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int circleBackgroundColor;
    private int downloadBackgroundColor;
    private int foregroundColor;
    private int textColor;
    private String text;
    private float textSize;
    private int max;
    /**
     * volatile because setProgress may write it on a worker thread while onDraw reads it on the UI
     * thread.
     */
    private volatile int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        downloadBackgroundColor = a.getColor(R.styleable.ProgressButton_background, Color.WHITE);
        // The ring starts in the background colour, so it cannot be seen until
        // setScanCircleBackgroundColor sets another colour.
        circleBackgroundColor = downloadBackgroundColor;
        foregroundColor = a.getColor(R.styleable.ProgressButton_foreground, Color.GREEN);
        textColor = a.getColor(R.styleable.ProgressButton_textcolor, Color.BLACK);
        text = a.getString(R.styleable.ProgressButton_text);
        // The default of 16 sp is converted to pixels.
        textSize = a.getDimension(R.styleable.ProgressButton_textsize,
                16 * getResources().getDisplayMetrics().scaledDensity);
        max = a.getInt(R.styleable.ProgressButton_max, 100);
        // Unlike setProgress, the value from XML is not clamped to 0..max.
        progress = a.getInt(R.styleable.ProgressButton_scanprogress, 0);
        a.recycle();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max. With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setScanText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setScanTextcolor(int color) {
        this.textColor = color;
        postInvalidate();
    }

    public void setScanForeground(int color) {
        this.foregroundColor = color;
        postInvalidate();
    }

    public void setScandownloadbackgroundColor(int color) {
        this.downloadBackgroundColor = color;
        postInvalidate();
    }

    public void setScanCircleBackgroundColor(int color) {
        this.circleBackgroundColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 2 dp stroke. The rect is inset by half the stroke so the ring is not clipped at the
        // view's edges.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        // A corner radius of half the height gives round ends.
        float radius = getHeight() / 2f;
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(downloadBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Skipped when nothing is done, and when max is 0 or less, which would break the division
        // below.
        if (progress > 0 && max > 0) {
            canvas.save();
            // Clips the fill to the done share of the width. With width 200, progress 30 and max
            // 100, the clip ends at 60 px. The float divisor keeps the fraction from being cut to
            // zero.
            canvas.clipRect(0, 0, getWidth() * progress / (float) max, getHeight());
            paint.setColor(foregroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }

        // The ring is drawn after the fill so it covers the fill's edge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(circleBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the text is centred vertically. With an ascent of -30 and a
            // descent of 8, the baseline lands 11 px below the centre.
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
