/*
 * On a tap, passes the gallery's current activity to RateDialog.showRateDialog, which shows the
 * rating prompt.
 */
package com.ss.phont.fragment;

import android.view.View;

import com.base.common.util.RateDialog;

/**
 * Asks the user to rate the app.
 */
public final class RateClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public RateClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        RateDialog.showRateDialog(gallery.getActivity());
    }
}
