/*
 * Logs the share event with value more, then calls the gallery's shareTo with no package name,
 * where the other share buttons each pass one app's package.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view through the system chooser.
 */
public final class ShareMoreClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareMoreClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "more");
        gallery.shareTo(null);
    }
}
