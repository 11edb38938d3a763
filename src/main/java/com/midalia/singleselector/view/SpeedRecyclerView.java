/*
 * Halves both fling velocities before normal RecyclerView handling. For example, a 3000 px/s swipe
 * flings as 1500.
 */
package com.midalia.singleselector.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that flings at half speed, so a paging list moves one page per swipe.
 */
public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Integer division truncates toward zero, so a velocity of 1 or -1 becomes 0.
        return super.fling(velocityX / 2, velocityY / 2);
    }
}
