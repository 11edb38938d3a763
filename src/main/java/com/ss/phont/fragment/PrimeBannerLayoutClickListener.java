/*
 * On a tap on the prime banner, sends a local show_prime_view broadcast for whatever receiver the
 * app registers for it. It then logs the banner_preview_click_prime analytics event with the
 * gallery's activity.
 */
package com.ss.phont.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * The prime banner: asks for the prime screen.
 */
public final class PrimeBannerLayoutClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public PrimeBannerLayoutClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        LocalBroadcastManager.getInstance(gallery.getActivity()).sendBroadcast(new Intent("show_prime_view"));
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "banner_preview_click_prime");
    }
}
