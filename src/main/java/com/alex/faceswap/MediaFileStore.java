/*
 * Answers two media-store questions: the DCIM/Camera directory path, and the newest image or video
 * row, read into a MediaItem.
 */
package com.alex.faceswap;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where the camera's second copy of a photo goes, and the newest photo or video in the media
 * store (for the gallery button's thumbnail).
 */
public class MediaFileStore {
    public boolean scanPending;
    public Context context;

    public MediaFileStore(Context context) {
        this.context = context;
    }

    public static File getMediaDirectory() {
        // Only builds the path; the directory is not created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /**
     * The row with the newest date taken, or null when there is none.
     */
    public MediaItem findLatestMedia(boolean video) {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: the reads below use index 0 for the id, 1 for the date and 2 for
        // orientation, which only the image query includes.
        String[] projection = video
            ? new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_TAKEN}
            : new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
            MediaStore.MediaColumns.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MediaItem item = new MediaItem();
            item.id = cursor.getLong(0);
            item.dateTaken = cursor.getLong(1);
            // Videos report orientation 0.
            item.orientation = video ? 0 : cursor.getInt(2);
            item.isVideo = video;
            return item;
        } finally {
            // Runs on both the empty path and the found path, so the cursor is always closed.
            cursor.close();
        }
    }

    public static class MediaItem {
        public long id;
        public long dateTaken;
        public int orientation;
        public boolean isVideo;
    }
}
