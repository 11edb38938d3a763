/*
 * Starts EditImageActivity for a result on the photo in view, with a new file from the camera
 * preview as the output path. An empty gallery returns early without logging the event.
 */
package com.ss.phont.fragment;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.ss.phont.MainActivity;

/**
 * Opens the photo in view in the editor.
 */
public final class EditClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public EditClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        String path = gallery.currentPath();
        if (path == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_edit");
        EditImageActivity.startEditForResult(gallery.getActivity(), path, ((MainActivity) gallery.getActivity()).cameraPreview.newPhotoFile().getAbsolutePath(), 2, "single_image_to_edit");
    }
}
