/*
 * Logs the share event with value facebook, then asks the gallery to share the current photo with
 * the package com.facebook.katana; shareTo does the sending.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to Facebook.
 */
public final class ShareFacebookClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareFacebookClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "facebook");
        gallery.shareTo("com.facebook.katana");
    }
}
