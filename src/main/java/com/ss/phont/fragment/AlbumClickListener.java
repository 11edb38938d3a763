/*
 * Opens ImageProductionActivity on the camera's save folder after logging an analytics event.
 * Because the request is started from the fragment, the pick returns to the gallery fragment under
 * REQUEST_FOLDER.
 */
package com.ss.phont.fragment;

import android.content.Intent;
import android.view.View;

import com.lanbetec.editimagesingleselector.ImageProductionActivity;
import com.ss.phont.MainActivity;

/**
 * Opens the folder grid; its pick comes back to the page (GalleryFragment.onActivityResult).
 */
public final class AlbumClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public AlbumClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_album");
        // The fragment must be attached to a MainActivity, since getActivity is cast to it.
        String folder = ((MainActivity) gallery.getActivity()).cameraPreview.getSaveFolder().getAbsolutePath();
        gallery.startActivityForResult(new Intent(gallery.getActivity(), ImageProductionActivity.class).putExtra("folder_path", folder),
                GalleryFragment.REQUEST_FOLDER);
    }
}
