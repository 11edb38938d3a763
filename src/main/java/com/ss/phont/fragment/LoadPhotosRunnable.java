/*
 * Collects the absolute paths of the .jpg and .mp4 files in the camera preview's save folder,
 * newest modified first. It hands the list to the gallery's showPhotos through runOnUiThread, so
 * run may be called from any thread. It quits quietly if the fragment has no activity.
 */
package com.ss.phont.fragment;

import android.app.Activity;

import com.ss.phont.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Loads the photos of the gallery page: the JPEGs and videos of the camera's save folder, newest first.
 */
public final class LoadPhotosRunnable implements Runnable {
    final GalleryFragment gallery;

    public LoadPhotosRunnable(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        final Activity activity = gallery.getActivity();
        if (activity == null) {
            return;
        }
        File[] files = ((MainActivity) activity).cameraPreview.getSaveFolder().listFiles();
        final ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable. showPhotos then still
        // receives an empty list.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped, so larger timestamps sort first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // The extension check is case-insensitive, so IMG.JPG counts, and folders are
                // skipped.
                if (file.isFile() && (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".mp4"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gallery.showPhotos(paths);
            }
        });
    }
}
