package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to WhatsApp.
 */
public final class GalleryFragment$7 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$7(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "whatsapp");
        gallery.shareTo("com.whatsapp");
    }
}
