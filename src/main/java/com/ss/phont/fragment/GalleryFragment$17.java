package com.ss.phont.fragment;

import android.view.View;

import com.base.common.util.RateDialog;

/**
 * Asks the user to rate the app.
 */
public final class GalleryFragment$17 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$17(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        RateDialog.showRateDialog(gallery.getActivity());
    }
}
