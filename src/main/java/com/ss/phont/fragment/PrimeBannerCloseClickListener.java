/*
 * Hides the gallery's prime banner on a tap by setting it GONE, so it no longer takes layout
 * space. Nothing here shows it again.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Closes the prime banner.
 */
public final class PrimeBannerCloseClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public PrimeBannerCloseClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        gallery.primeBannerLayout.setVisibility(View.GONE);
    }
}
