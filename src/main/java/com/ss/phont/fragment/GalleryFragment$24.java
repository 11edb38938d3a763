package com.ss.phont.fragment;

import android.view.View;

/**
 * A gallery page button; joins with the gallery page.
 */
public final class GalleryFragment$24 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$24(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {

    }
}
