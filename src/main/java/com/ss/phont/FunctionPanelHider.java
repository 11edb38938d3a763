/*
 * Hides the function panel with a 400 ms horizontal collapse toward its right edge, then shows the
 * small circle view once the animation ends. The conceal view is hidden at once. onPanelHidden is
 * called right after the animation starts, before it has finished.
 */
package com.ss.phont;

import android.animation.Animator;
import android.view.View;

import com.abeauty.camerwzl.R;

final class FunctionPanelHider implements Runnable {
    final MainActivity activity;

    FunctionPanelHider(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        final View panel = activity.findViewById(R.id.ll_function);
        final View circle = activity.findViewById(R.id.conceal_circle);
        activity.findViewById(R.id.conceal).setVisibility(View.INVISIBLE);
        // Putting the pivot at the right edge makes scaleX 0 shrink the panel toward that side.
        panel.setPivotX(panel.getWidth());
        panel.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Scaling to 0 only shrinks the panel, so it is made invisible here, and the
                // circle is shown only after the collapse has played.
                if (panel != null) {
                    panel.setVisibility(View.INVISIBLE);
                }
                if (circle != null) {
                    circle.setVisibility(View.VISIBLE);
                }
            }
        }).scaleX(0.0f).setDuration(400).start();
        activity.onPanelHidden();
    }
}
