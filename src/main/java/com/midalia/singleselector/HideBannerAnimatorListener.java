/*
 * Sets bannerView to GONE only once the animator this listener is attached to has ended, so the
 * banner takes no layout space or touches afterwards.
 */
package com.midalia.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideBannerAnimatorListener extends AnimatorListenerAdapter {
    private final ShowProductionImageActivity shareApplication;

    HideBannerAnimatorListener(ShowProductionImageActivity shareApplication) {
        this.shareApplication = shareApplication;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        shareApplication.bannerView.setVisibility(View.GONE);
    }
}
