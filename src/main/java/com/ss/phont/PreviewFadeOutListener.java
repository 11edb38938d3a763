/*
 * Sets the activity's preview image view to GONE once the fade-out animation ends, so after the
 * fade it neither shows nor takes layout space. The start and repeat callbacks do nothing.
 */
package com.ss.phont;

import android.view.View;
import android.view.animation.Animation;

final class PreviewFadeOutListener implements Animation.AnimationListener {
    final MainActivity activity;

    PreviewFadeOutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (activity.previewImageView != null) {
            activity.previewImageView.setVisibility(View.GONE);
        }
    }
}
