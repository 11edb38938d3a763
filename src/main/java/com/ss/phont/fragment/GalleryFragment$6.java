package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to Twitter.
 */
public final class GalleryFragment$6 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$6(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "twitter");
        gallery.shareTo("com.twitter.android");
    }
}
