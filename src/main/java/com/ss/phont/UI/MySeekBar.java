/*
 * Paints the title string over the seek bar at the thumb's horizontal position, in white at 12 sp
 * and centred on that point until setTitleTextColor changes it. Both setters invalidate, so the
 * next onDraw picks up the change.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that writes a title (the zoom factor or the exposure) over its thumb.
 */
public class MySeekBar extends SeekBar {
    private String titleText = "";
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setColor(0xffffffff);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitleText(String text) {
        titleText = text;
        invalidate();
    }

    public void setTitleTextColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps progress onto the padded track: with width 300, padding 10 on each side, max 100
        // and progress 50, x = 10 + 280 × 0.5 = 150. A max of 0 pins x to the left padding.
        float x = getPaddingLeft() + (getMax() == 0 ? 0 : available * getProgress() / (float) getMax());
        // Using the text size as the baseline puts the title at the top edge of the view.
        canvas.drawText(titleText, x, titlePaint.getTextSize(), titlePaint);
    }
}
