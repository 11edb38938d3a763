/*
 * Draws a horizontal bar whose reached part grows from the left padding, with the percentage text
 * right after it and the unreached part after the text. setProgress clamps the value and
 * invalidates, and onDraw lays out all three pieces from the current size on every draw.
 */
package com.brinelin.editlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0 to 100) with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(0xffff3d7f);
        unreachedPaint.setColor(0xffcccccc);
        textPaint.setColor(0xffff3d7f);
        // The text is 10 scaled pixels, so it follows the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The text width is taken off the track so the label still fits at 100%: with 300 px of
        // inner width and 30 px of text, 100% ends the bar at left padding + 270 and the text
        // fills the last 30.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = getPaddingLeft() + width * progress / 100f;
        float centerY = getHeight() / 2f;
        // The bar is a third of the view's height, reaching a sixth above and a sixth below the
        // centre.
        float barHeight = getHeight() / 6f;
        canvas.drawRect(getPaddingLeft(), centerY - barHeight, reachedEnd, centerY + barHeight, reachedPaint);
        // Shifting the baseline by half of descent plus ascent centres the text vertically on
        // centerY.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawRect(reachedEnd + textWidth, centerY - barHeight, getWidth() - getPaddingRight(), centerY + barHeight, unreachedPaint);
    }
}
