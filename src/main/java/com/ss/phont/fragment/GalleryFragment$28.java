package com.ss.phont.fragment;

import android.view.View;

import com.ss.phont.MainActivity;

/**
 * Back to the camera.
 */
public final class GalleryFragment$28 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$28(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) gallery.getActivity()).pagerController.selectPage(1);
    }
}
