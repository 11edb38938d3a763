/*
 * Logs the share event with value instagram, then asks the gallery to share the current photo with
 * the package com.instagram.android; shareTo does the sending.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to Instagram.
 */
public final class ShareInstagramClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareInstagramClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "instagram");
        gallery.shareTo("com.instagram.android");
    }
}
