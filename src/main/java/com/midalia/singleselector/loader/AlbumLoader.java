/*
 * Loading runs on a new thread. loadAlbums first fills the shared favourites from the database
 * once per process, then queries MediaStore for images and videos and sorts them by DATE_ADDED. It
 * then splits them by parent folder name. The callback receives the albums on that worker thread,
 * so any UI work in it has to be posted to the main thread.
 */
package com.midalia.singleselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.midalia.singleselector.R;
import com.midalia.singleselector.db.FavoriteDatabase;
import com.midalia.singleselector.entry.Album;
import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.util.RecentPhotoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Reads the photos and videos of MediaStore on a worker thread and groups them into albums:
 * index 0 the favourites, index 1 all photos, then one album per folder, newest first.
 */
public class AlbumLoader {

    public interface AlbumLoadCallback {
        void onLoaded(ArrayList<Album> albums);
    }

    /**
     * This returns at once, and each call starts its own thread.
     */
    public static void load(final Context context, final AlbumLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(loadAlbums(context));
            }
        }).start();
    }

    static ArrayList<Album> loadAlbums(Context context) {
        // The flag is set even when reading throws, so a database failure leaves the favourites
        // empty for the rest of the process instead of retrying.
        if (!RecentPhotoStore.favoritesLoaded) {
            try {
                RecentPhotoStore.favoriteImages.addAll(FavoriteDatabase.getInstance(context).readFavorites());
            } catch (Exception e) {
            }
            RecentPhotoStore.favoritesLoaded = true;
        }

        ArrayList<Image> media = new ArrayList<>();
        query(context, media, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        query(context, media, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        // Sorts newest first: times 300, 100, 200 end up as 300, 200, 100. Long.compare avoids the
        // overflow a subtraction of two longs could hit.
        Collections.sort(media, new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                return Long.compare(b.time, a.time);
            }
        });

        Album favorite = new Album(context.getString(R.string.my_favorite));
        // Walks a copy of the shared list. Favourites whose file no longer exists are left out of
        // the album but stay in the store.
        for (Image image : new ArrayList<>(RecentPhotoStore.favoriteImages))
            if (new File(image.path).exists()) favorite.images.add(image);
        Album all = new Album(context.getString(R.string.all_photos));
        LinkedHashMap<String, Album> folders = new LinkedHashMap<>();
        for (Image image : media) {
            all.images.add(image);
            // Albums are keyed by the parent directory's name only, so two directories with the
            // same name in different places merge into one album.
            String folderName = new File(image.path).getParentFile().getName();
            Album folder = folders.get(folderName);
            // LinkedHashMap keeps first-seen order, and media is already sorted newest first, so
            // folders come out ordered by their newest item.
            if (folder == null) folders.put(folderName, folder = new Album(folderName));
            folder.images.add(image);
        }

        ArrayList<Album> albums = new ArrayList<>();
        albums.add(favorite);
        albums.add(all);
        albums.addAll(folders.values());
        return albums;
    }

    /**
     * Appends to media instead of returning a list, so images and videos end up in one list before
     * sorting. Rows with a null DATA path or a missing file are skipped, and a null cursor adds
     * nothing.
     */
    private static void query(Context context, ArrayList<Image> media, android.net.Uri uri, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null || !new File(path).exists()) continue;
            Image image = new Image();
            image.path = path;
            image.name = cursor.getString(1);
            image.time = cursor.getLong(2);
            // Only the video projection has a fourth column, so photos keep duration 0.
            if (video) image.duration = cursor.getLong(3);
            image.itemType = 1;
            media.add(image);
        }
        cursor.close();
    }
}
