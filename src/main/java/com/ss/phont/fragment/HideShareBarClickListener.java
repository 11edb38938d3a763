/*
 * Slides the gallery's share bar down out of sight on a tap, animating its translationY from 0 to
 * its own height over 350 ms; its visibility is not changed here.
 */
package com.ss.phont.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Hides the share bar: it slides down by its own height.
 */
public final class HideShareBarClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public HideShareBarClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        // The height is read at click time, so a bar not yet laid out (height 0) does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(gallery.snackbar, "translationY", 0.0F, gallery.snackbar.getHeight());
        animator.setDuration(350L);
        animator.start();
    }
}
