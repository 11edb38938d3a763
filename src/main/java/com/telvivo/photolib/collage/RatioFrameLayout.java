/*
 * Fits a ratio-shaped box into the space its parent offers. onMeasure shrinks the dimension that
 * is too long and forces both to EXACTLY before FrameLayout measures the children. setRatio stores
 * the ratio, then asks for a new layout and a redraw.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The collage workplace: the largest box of the given width / height ratio that fits the space it
 * is given. Ratio 0 keeps the space as it is (the original shape).
 */
public class RatioFrameLayout extends FrameLayout {
    /**
     * Set when the user picked a ratio.
     */
    public boolean ratioChanged;
    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A ratio of 0, or no size in either spec, skips the fit and passes the specs through
        // unchanged.
        if (ratio > 0 && width > 0 && height > 0) {
            // For 1080 x 1920 with ratio 0.75: 1080 / 1920 is 0.5625, not above 0.75, so the else
            // branch sets height to round(1080 / 0.75) = 1440.
            if (width * 1.0f / height > ratio) {
                // Space wider than the ratio keeps its height and narrows its width, so 2000 x
                // 1000 with ratio 1 gives 1000 x 1000.
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            // EXACTLY makes FrameLayout take these sizes in place of the parent's original mode.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
