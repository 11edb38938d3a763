/*
 * A four-column grid whose smooth scroll uses SpeedLinearLayoutManager's pace constant, so grids
 * and lists move at the same speed.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A four-column GridLayoutManager (the camera's filter grid) with the slower smooth scroll.
 */
public class SpeedGridLayoutManager extends GridLayoutManager {
    public SpeedGridLayoutManager(Context context) {
        super(context, 4);
    }

    /**
     * Replaces the default scroller with one whose per-pixel time comes from that shared constant;
     * the target is set before the scroll starts.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SpeedLinearLayoutManager.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
