/*
 * Spins the image one full turn per second at constant speed for as long as the transition runs.
 * stopTransition cancels the spin and puts the image back upright.
 */
package com.brinelin.editlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The shop's download mark: turns round while a download runs.
 */
public class RecyclingTransitionView extends ImageView {
    private ObjectAnimator animator;

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTransition() {
        // The animator is made once and reused, and the isStarted check keeps repeated calls from
        // restarting a turn midway.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (!animator.isStarted()) animator.start();
    }

    public void stopTransition() {
        if (animator != null) animator.cancel();
        // Cancelling leaves the rotation wherever it stopped, so it is reset to 0 here.
        setRotation(0);
    }
}
