/*
 * Shows an alert dialog describing the photo currently shown in the gallery: its file name,
 * last-modified time, size in kilobytes, pixel dimensions and full path. It does nothing when no
 * photo is current, and it logs an analytics event before reading the file.
 */
package com.ss.phont.fragment;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;
import java.util.Date;

/**
 * Shows the details of the photo in view: name, date, size, dimensions and path.
 */
public final class InfoClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public InfoClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        String path = gallery.currentPath();
        if (path == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_click_info");
        File file = new File(path);
        // The decoded bitmap is discarded. Only the outWidth and outHeight left in the gallery's
        // shared boundsOptions are used for the text below.
        BitmapFactory.decodeFile(path, gallery.boundsOptions);
        // Size uses integer division, so a 1500-byte file shows as 1 KB and anything under 1024
        // bytes shows as 0 KB.
        String details = file.getName() + "\n" + gallery.dateTimeFormat.format(new Date(file.lastModified())) + "\n"
                + (file.length() / 1024) + " KB\n" + gallery.boundsOptions.outWidth + " x " + gallery.boundsOptions.outHeight + "\n" + path;
        new AlertDialog.Builder(gallery.getActivity()).setMessage(details).setPositiveButton(android.R.string.ok, null).show();
    }
}
