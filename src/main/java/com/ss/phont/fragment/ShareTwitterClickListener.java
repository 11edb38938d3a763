/*
 * Logs the share event with value twitter, then asks the gallery to share the current photo with
 * the package com.twitter.android; shareTo does the sending.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to Twitter.
 */
public final class ShareTwitterClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareTwitterClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "twitter");
        gallery.shareTo("com.twitter.android");
    }
}
