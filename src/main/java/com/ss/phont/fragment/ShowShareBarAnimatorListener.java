/*
 * Animator listener that makes the gallery's snackbar VISIBLE once the animation it is attached to
 * ends. It neither starts nor holds any animation itself.
 */
package com.ss.phont.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The snackbar has moved out of view: it can be shown from there.
 */
public final class ShowShareBarAnimatorListener extends AnimatorListenerAdapter {
    final GalleryFragment gallery;

    public ShowShareBarAnimatorListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gallery.snackbar.setVisibility(View.VISIBLE);
    }
}
