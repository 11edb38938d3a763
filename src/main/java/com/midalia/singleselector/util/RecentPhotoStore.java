/*
 * Static fields carry gallery state that any screen in the process reads and writes. startGallery
 * reopens the gallery activity by class name and passes the folder path as an extra.
 */
package com.midalia.singleselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midalia.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * State the gallery and the viewer share: the open folder's name and the favourites.
 */
public class RecentPhotoStore {
    public static String currentFolderName;
    /**
     * Filled once from FavoriteDatabase by AlbumLoader. Entries whose files disappear stay here
     * and are only filtered out when albums are built.
     */
    public static ArrayList<Image> favoriteImages = new ArrayList<>();
    /** set once the favourites have been read from FavoriteDatabase */
    public static boolean favoritesLoaded;

    /**
     * Opens the gallery again, e.g. after its last photo was deleted.
     */
    public static void startGallery(Context context, String folderPath) {
        // The target is named by a string, so a renamed activity is only found missing when
        // startActivity runs.
        Intent intent = new Intent().setClassName(context, "com.midalia.singleselector.ImageProductionActivity");
        intent.putExtra("folder_path", folderPath);
        // A context that is not an activity has no task to launch into, so NEW_TASK is needed.
        // Launched from an activity, the gallery joins that activity's task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
