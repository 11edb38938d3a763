/*
 * Helpers for a subsampling factor, saving through BitmapUtils, and snapshotting a view into a
 * bitmap.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class BitmapSaver {

    /**
     * Power-of-two sample size that keeps both sides at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // Example: 4000x3000 asked for 1000x1000 stops at 2, since at 4 the height would be 750.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static boolean savePng(Bitmap bitmap, String path) {
        return BitmapUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveJpg(Bitmap bitmap, String path) {
        return BitmapUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Draws a laid-out view into a bitmap of its size; null for a view with no size.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // View.draw renders the view in its own coordinates without its translation, scale or
        // rotation, which ApplyMatrixTask adds from the view's matrix.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
