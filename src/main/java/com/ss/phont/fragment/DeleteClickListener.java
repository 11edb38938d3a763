/*
 * Asks for confirmation before deleting the file of the photo in view. After a confirmed,
 * successful delete it removes the path from the gallery's list and shows that list again, which
 * sets position back to 0. A failed delete changes nothing, and with no photo in view no dialog
 * appears.
 */
package com.ss.phont.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.abeauty.camerwzl.R;

import java.io.File;

/**
 * Deletes the photo in view once the user confirms.
 */
public final class DeleteClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public DeleteClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        // Captured now as final, so the dialog deletes the photo that was in view when the button
        // was pressed.
        final String path = gallery.currentPath();
        if (path == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_delete");
        new AlertDialog.Builder(gallery.getActivity()).setMessage(R.string.camera_gallery_delete_photo)
                .setPositiveButton(R.string.camera_gallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (new File(path).delete()) {
                            // remove(Object) drops only the first equal path.
                            gallery.imagePaths.remove(path);
                            gallery.showPhotos(gallery.imagePaths);
                        }
                    }
                })
                .setNegativeButton(R.string.answer_no, null).show();
    }
}
