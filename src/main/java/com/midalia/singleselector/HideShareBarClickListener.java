/*
 * Closes the share bar. A click more than 500 ms after the last handled one starts a downward
 * slide of bottomBar, and HideShareBarAnimatorListener handles the end of that animation.
 */
package com.midalia.singleselector;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Close handler for the bottom bar. It reverses ShowShareBarClickListener.
 */
final class HideShareBarClickListener
        implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    HideShareBarClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        long l = System.currentTimeMillis();
        // lastClickTime is shared with every other button of the viewer, so a close within 500 ms
        // of any handled click is dropped.
        if (l - activity.lastClickTime > 500L) {
            // Slides the bar down by its own height over 350 ms. The listener then hides it and
            // restores the banner.
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.bottomBar, "translationY", new float[]{0.0F, activity.bottomBar.getHeight()});
            animator.setDuration(350L);
            animator.start();
            animator.addListener(new HideShareBarAnimatorListener(this));
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
