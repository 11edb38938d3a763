/*
 * Handles a tap in the production-image viewer by hiding the banner that applies to this package,
 * then showing the activity's bottom bar and sliding it up. It logs an analytics event each time
 * it does this, and it ignores taps that come within 500 ms of the last one. It reads and writes
 * the activity's lastClickTime, adHidden, bannerAdA, bannerAdB and bottomBar fields directly, so
 * it must run on the UI thread after those views exist.
 */
package com.midalia.singleselector;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the bottom bar and hides the banner while the bar is up.
 */
final class ShowShareBarClickListener
        implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowShareBarClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        long l = System.currentTimeMillis();
        // Debounce: a tap is ignored unless more than 500 ms have passed since the last handled
        // one. For example, with lastClickTime 1000 a tap at 1400 gives 400 and does nothing,
        // while a tap at 1600 gives 600 and opens the bar.
        if (l - activity.lastClickTime > 500L) {
            // The banner is hidden only when it could be showing. The conditions match the restore
            // in HideShareBarAnimatorListener.
            if ((!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false))
                    && (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false))) {
                // The banner to hide depends on the package check: bannerAdA when it is false and
                // bannerAdB when it is true. Either is left alone when adHidden is already set or
                // the view is null.
                if (!PackageChecker.isOneApp(activity.getPackageName())) {
                    if (!activity.adHidden) {
                        if (activity.bannerAdA != null) {
                            activity.bannerAdA.setVisibility(View.GONE);
                        }
                    }
                } else if (!activity.adHidden) {
                    if (activity.bannerAdB != null) {
                        activity.bannerAdB.setVisibility(View.GONE);
                    }
                }
            }
            // The bar must be VISIBLE before it animates, because the close animation leaves it
            // GONE.
            activity.bottomBar.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(activity, "gallery_click_share");
            // Slides the bar up from its own height to 0 over 350 ms. This is the reverse of the
            // close animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.bottomBar, "translationY", new float[]{activity.bottomBar.getHeight(), 0.0F});
            animator.setDuration(350L);
            animator.start();
            // The time is stamped only after the animation has started, so the 500 ms window
            // counts from the end of this click's work.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
