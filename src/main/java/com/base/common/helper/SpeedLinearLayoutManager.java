/*
 * Overrides smooth scrolling with a LinearSmoothScroller whose per-pixel time is fixed by one
 * constant, which SpeedGridLayoutManager also uses.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls run at a steady, slower pace.
 */
public class SpeedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Package-private so the grid manager can share it; larger values make the scroll slower.
     */
    static final float MILLISECONDS_PER_INCH = 100f;

    public SpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this is 100 / 480 ≈ 0.21 ms per pixel, so a 1000 px scroll takes
                // about 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
