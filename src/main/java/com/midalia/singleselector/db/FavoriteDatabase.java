/*
 * A single SQLite helper for the whole process that owns one favourites table, keyed by file path,
 * with a time and a duration per row. getInstance builds the helper lazily on the application
 * context. readFavorites turns every row into an Image marked as a media item (itemType 1), with
 * no name and no date header.
 */
package com.midalia.singleselector.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midalia.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * The favourites table that the gallery rewrites in onStop.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process. It is built from
     * the application context, so it holds no activity.
     */
    private static FavoriteDatabase instance;

    private FavoriteDatabase(Context context) {
        super(context, "favorite.db", null, 1);
    }

    /**
     * The method is synchronized, so two threads calling at the same moment get the same helper.
     */
    public static synchronized FavoriteDatabase getInstance(Context context) {
        if (instance == null) instance = new FavoriteDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Path is the primary key, so a file can appear at most once in the table.
        db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored favourites, oldest first.
     */
    public ArrayList<Image> readFavorites() {
        ArrayList<Image> favorites = new ArrayList<>();
        // No selection or ordering is passed, so every row is read.
        Cursor cursor = getReadableDatabase().query("favorite_table",
                new String[]{"favorite_path", "favorite_time", "favorite_duration"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Image image = new Image();
            // Indexes 0, 1 and 2 follow the projection above; reordering the projection would swap
            // these fields.
            image.path = cursor.getString(0);
            image.time = cursor.getLong(1);
            image.duration = cursor.getLong(2);
            image.itemType = 1;
            favorites.add(image);
        }
        cursor.close();
        return favorites;
    }
}
