/*
 * A SurfaceView whose size can be forced from code through two public fields.
 */
package com.alex.faceswap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView measured at viewWidth x viewHeight once they are set; until then it measures as
 * a plain SurfaceView.
 */
public class ResizeAbleSurfaceView extends SurfaceView {
    public int viewWidth;
    public int viewHeight;

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both must be positive. The parent's measure specs are then ignored, and new values take
        // effect on the next measure pass.
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
