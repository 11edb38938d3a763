/*
 * Measures like PuzzleView, then shrinks one side so width divided by height matches a ratio set
 * through setRatio. A ratio of 0 keeps the size that super measured.
 */
package com.telvivo.photolib.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.base.common.util.LogUtil;

public class RatioPuzzleView extends PuzzleView {

    public RatioPuzzleView(Context context) {
        super(context);
    }

    public RatioPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioPuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float viewRatio = width * 1.0f / height;
        LogUtil.log();
        // keep one measured side and fit the other to the requested ratio
        int finalSize = viewRatio > ratio ? height : width;
        if (ratio != 0) {
            if (viewRatio <= ratio) {
                height = Math.round(finalSize * 1.0f / ratio);
            } else {
                width = Math.round(ratio * height);
            }
        }
        LogUtil.log();
        LogUtil.log();
        setMeasuredDimension(width, height);
    }

    private float ratio = 0f;

    /**
     * Casts the current layout params to FrameLayout.LayoutParams, so the params must already be
     * set and of that type, then centers the view. setLayoutParams requests a new layout, and that
     * measure pass applies the new ratio.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        FrameLayout.LayoutParams lytp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lytp.gravity = Gravity.CENTER;
        this.setLayoutParams(lytp);
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

}
