/*
 * On a tap, slides the share bar up into place over 350 ms, the reverse of the hide listener. It
 * acts only when the gallery has a current photo, and it logs gallery_click_share first.
 */
package com.ss.phont.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows the share bar: it slides up from its own height.
 */
public final class ShowShareBarClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShowShareBarClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        if (gallery.currentPath() == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share");
        // The bar is made visible before the slide starts, so the whole movement is drawn. It
        // starts one bar-height below its resting place and ends at translationY 0.
        gallery.snackbar.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(gallery.snackbar, "translationY", gallery.snackbar.getHeight(), 0.0F);
        animator.setDuration(350L);
        animator.start();
    }
}
