/*
 * Combines process-wide state with stateless helpers. The flags are plain public statics with no
 * synchronisation, which the screens read and write in turn. The helpers load share targets, read
 * EXIF rotation, rotate bitmaps, check the network and read the camera's save-location preference,
 * which needs context to be set first.
 */
package com.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.base.common.AppInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image helpers and the flags the screens share while the app runs.
 */
public class ImageUtils {
    /** The application, set when it starts. */
    public static Context context;
    public static String packageName;

    /** Apps that take an image through ACTION_SEND, filled by loadShareApps. */
    public static List<AppInfo> shareApps = new ArrayList<>();

    public static boolean openedFromHome;
    public static boolean isDefaultRatio = true;
    public static boolean needRefresh;
    public static boolean leftPageActive;
    public static boolean fromGallery;
    public static boolean confirmed;
    public static boolean selectionChanged;

    // editor
    public static boolean singleImageMode;
    public static boolean adReady;
    public static boolean shouldAnimate = true;
    public static int animationCount;

    // beauty
    public static boolean showBeautyAnim = true;
    public static int beautyAnimCount;

    // collage: saved is cleared by every change and set after a save
    public static boolean saved;
    public static boolean collageMenuAnimPending;
    public static int collageMenuAnimCount;

    public static List<AppInfo> loadShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            apps.add(new AppInfo(info.activityInfo.packageName));
        }
        return apps;
    }

    /** The clockwise rotation, in degrees, that the file's EXIF orientation asks for. */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and mirrored or transposed orientations also fall to
            // 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree; the same bitmap when there is nothing to turn. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // degree % 360 treats 360 and −360 as no turn; negative angles turn anticlockwise.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // filter=true smooths the result. The source bitmap is kept, so the caller owns both
            // bitmaps.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // If memory runs out, the unturned bitmap is given back.
            return bitmap;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * True when the camera saves into the standard DCIM/Camera folder (its save-location setting),
     * so the other screens save beside its photos.
     */
    public static boolean isStandardMode() {
        // Before context is set the answer is false, so saves go to the app's own folder.
        if (context == null) return false;
        String location = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location", "Nice Camera");
        // Only the last path part is compared: a location ending in DCIM/Camera, with or without a
        // trailing slash, gives true, and the default value does not.
        return "Camera".equals(new File(location).getName());
    }
}
