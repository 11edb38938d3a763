package com.ss.phont.fragment;

import android.view.View;

/**
 * Closes the prime banner.
 */
public final class GalleryFragment$25 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$25(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        gallery.primeBannerLayout.setVisibility(View.GONE);
    }
}
