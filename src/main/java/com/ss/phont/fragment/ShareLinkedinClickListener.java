/*
 * Logs the share event with value linkedin, then asks the gallery to share the current photo with
 * the package com.linkedin.android; shareTo does the sending.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to LinkedIn.
 */
public final class ShareLinkedinClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareLinkedinClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "linkedin");
        gallery.shareTo("com.linkedin.android");
    }
}
