package com.ss.phont.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The snackbar has moved out of view: it can be shown from there.
 */
public final class GalleryFragment$22 extends AnimatorListenerAdapter {
    final GalleryFragment gallery;

    public GalleryFragment$22(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gallery.snackbar.setVisibility(View.VISIBLE);
    }
}
