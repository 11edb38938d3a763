package com.ss.phont.fragment;

import android.view.View;

import com.midalia.singleselector.util.RecentPhotoStore;
import com.ss.phont.MainActivity;

/**
 * Opens the album of the camera's photos in the gallery.
 */
public final class GalleryFragment$27 implements View.OnClickListener {
    final GalleryFragment gallery;

    public GalleryFragment$27(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_album");
        RecentPhotoStore.startGallery(gallery.getActivity(), ((MainActivity) gallery.getActivity()).cameraPreview.getSaveFolder().getAbsolutePath());
    }
}
