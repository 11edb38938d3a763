/*
 * Queries the external image table for each file path and date added, newest first, and groups the
 * rows into folders by parent directory. load runs that query on a new thread and calls the
 * callback on that same thread, so a caller that updates views must move back to the main thread
 * itself. A map finds each row's folder in one lookup, while a list keeps folders in first-seen
 * order. Because rows arrive newest first, that order is the order of each folder's newest image.
 */
package com.lanbetec.editimagesingleselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanbetec.editimagesingleselector.entry.Image;
import com.lanbetec.editimagesingleselector.entry.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the MediaStore images on a worker thread and groups them by directory. Folders come in the
 * order of their newest image; the callback runs on the worker thread.
 */
public class FolderLoader {

    public interface FolderLoadCallback {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
    }

    public static void load(final Context context, final FolderLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query goes through the application context rather than the context passed
                // in.
                callback.onFoldersLoaded(loadFolders(context.getApplicationContext()));
            }
        }).start();
    }

    static ArrayList<ImageFolder> loadFolders(Context context) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list instead of an error.
        if (cursor == null) {
            return folders;
        }
        HashMap<String, ImageFolder> byDirectory = new HashMap<>();
        while (cursor.moveToNext()) {
            Image image = new Image();
            image.path = cursor.getString(0);
            image.time = cursor.getLong(1);
            // Rows with a null path, or a path with no parent directory, are skipped.
            File directory = image.path == null ? null : new File(image.path).getParentFile();
            if (directory == null) {
                continue;
            }
            // Folders are keyed by the full directory path, so two directories with the same last
            // name stay separate even though both show that name.
            ImageFolder folder = byDirectory.get(directory.getPath());
            if (folder == null) {
                folder = new ImageFolder();
                folder.name = directory.getName();
                byDirectory.put(directory.getPath(), folder);
                folders.add(folder);
            }
            folder.images.add(image);
        }
        cursor.close();
        return folders;
    }
}
