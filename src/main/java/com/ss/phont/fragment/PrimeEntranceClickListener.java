/*
 * On a tap on the gallery's prime entrance, sends the same local show_prime_view broadcast as the
 * banner. It then logs prime_entrance_para with the value gallery, so this source is told apart
 * from others.
 */
package com.ss.phont.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * The prime entrance: asks for the prime screen.
 */
public final class PrimeEntranceClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public PrimeEntranceClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        LocalBroadcastManager.getInstance(gallery.getActivity()).sendBroadcast(new Intent("show_prime_view"));
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "prime_entrance_para", "gallery");
    }
}
