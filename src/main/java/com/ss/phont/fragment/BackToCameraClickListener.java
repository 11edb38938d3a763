/*
 * Returns to the camera by asking MainActivity's pager controller for page 1; the fragment must be
 * attached.
 */
package com.ss.phont.fragment;

import android.view.View;

import com.ss.phont.MainActivity;

/**
 * Back to the camera.
 */
public final class BackToCameraClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public BackToCameraClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) gallery.getActivity()).pagerController.selectPage(1);
    }
}
