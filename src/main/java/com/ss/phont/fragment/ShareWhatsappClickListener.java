/*
 * Logs the share event with value whatsapp, then asks the gallery to share the current photo with
 * the package com.whatsapp; shareTo does the sending.
 */
package com.ss.phont.fragment;

import android.view.View;

/**
 * Shares the photo in view to WhatsApp.
 */
public final class ShareWhatsappClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public ShareWhatsappClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_share_para", "whatsapp");
        gallery.shareTo("com.whatsapp");
    }
}
