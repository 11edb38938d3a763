/*
 * Smooth-scrolls the gallery's photo strip to index 0; the scroll listener updates position and
 * the favourite icon once the scroll settles.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Back to the first photo.
 */
public final class BackToFirstPhotoClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public BackToFirstPhotoClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        gallery.recyclerView.smoothScrollToPosition(0);
    }
}
