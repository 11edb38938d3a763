/*
 * Finishes the share bar's closing slide: once the translation animation ends, it takes the bar
 * out of layout and may make one banner view visible again. Whether a banner returns depends on
 * the two ad-free preferences, the isOneApp check on the package name and the activity's adHidden
 * flag. All state is read and written through owner.activity, so this listener acts on the same
 * activity as the HideShareBarClickListener that created it.
 */
package com.midalia.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.PackageChecker;

/**
 * Runs after the bottom bar has slid off screen. It puts back the banner that
 * ShowShareBarClickListener hid when the bar opened.
 */
final class HideShareBarAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Gives access to the activity whose bottomBar, banners and adHidden flag are changed.
     */
    final HideShareBarClickListener owner;

    HideShareBarAnimatorListener(HideShareBarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE is set only after the slide ends, so the bar stays visible while it moves.
        owner.activity.bottomBar.setVisibility(View.GONE);
        // Banners return only when both ad-free flags are false. The isOneApp check picks
        // bannerAdB, otherwise bannerAdA; adHidden blocks both.
        if ((!PreferenceManager.getDefaultSharedPreferences(owner.activity).getBoolean("is_remove_ad", false))
                && (!PreferenceManager.getDefaultSharedPreferences(owner.activity).getBoolean("is_prime_month", false))) {
            if (!PackageChecker.isOneApp(owner.activity.getPackageName())) {
                if (owner.activity.adHidden) return;
                // bannerAdA is the same view as bannerAd and bannerView (R.id.banner_ad_layout,
                // assigned in onCreate), so showing it shows all three names.
                if (owner.activity.bannerAdA != null) {
                    owner.activity.bannerAdA.setVisibility(View.VISIBLE);
                }
            } else if (!owner.activity.adHidden) {
                // bannerAdB is the same view as primeBanner, so this branch brings the prime
                // banner back.
                if (owner.activity.bannerAdB != null) {
                    owner.activity.bannerAdB.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
