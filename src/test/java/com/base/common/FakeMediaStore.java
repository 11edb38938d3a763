package com.base.common;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's MediaStore for tests: image and video rows in SQLite, under the authority "media". */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; it lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** registers the provider, mounts storage and grants the storage permission */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** writes a JPEG of w x h to file; returns its path */
    public static String jpeg(File file, int w, int h) throws Exception {
        // The parent folder is created first, so a file in a folder that does not exist yet can
        // still be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** writes a JPEG of w x h to file and adds its row; returns its path */
    public static String addImage(File file, long dateAddedSeconds, int w, int h) throws Exception {
        // The size is read after the JPEG is written, so the row records the real file length.
        add(jpeg(file, w, h), dateAddedSeconds, file.length());
        return file.getPath();
    }

    /** adds the image row of the file at path; returns the row's uri */
    public static Uri add(String path, long dateAddedSeconds, long size) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        values.put(MediaStore.MediaColumns.SIZE, size);
        // DATE_TAKEN is in milliseconds, so 1 second added becomes 1000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateAddedSeconds * 1000);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static int count(Uri uri) {
        // Queries all rows with every column and closes the cursor before returning, so only the
        // count is kept.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private static String table(Uri uri) {
        // Any segment other than "video" falls to the images table.
        return uri.getPathSegments().get(1).equals("video") ? "video" : "images";
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot widen
        // the id filter.
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Both tables get the same columns, so image and video rows take the same ContentValues
        // keys.
        for (String t : new String[]{"images", "video"})
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the caller's URI, giving the item URI that where later
        // parses. A failed insert yields -1, which is appended as well.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
