/*
 * Hands the photo in view to BeautyActivity, with a new file from the camera preview as its
 * output. When no photo is in view it returns before logging the event or launching anything.
 */
package com.ss.phont.fragment;

import android.view.View;

import com.ss.phont.MainActivity;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Opens the photo in view in the beauty editor.
 */
public final class BeautyClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public BeautyClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        String path = gallery.currentPath();
        if (path == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_beauty");
        BeautyActivity.launch(gallery.getActivity(), path, ((MainActivity) gallery.getActivity()).cameraPreview.newPhotoFile().getAbsolutePath(), 2, "single_image_to_beauty");
    }
}
