/*
 * File decoding with subsampling, aspect-preserving downscaling, and writing a bitmap to a path as
 * PNG or JPEG at full quality.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes a file with the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight; a 4000x3000 file asked for 540x960 is sampled by 2.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: fills outWidth and outHeight without allocating pixels; an unreadable file
        // leaves them at -1, so the loop stays at 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales down to fit inside maxWidth x maxHeight, keeping the aspect ratio; a bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap scaleTo(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth * 1f / bitmap.getWidth(), maxHeight * 1f / bitmap.getHeight());
        // Example: 2000x1000 into 1000x1000 gives scale 0.5 and a 1000x500 result.
        if (scale >= 1) return bitmap;
        // Each side is kept at least 1 pixel, since a very thin bitmap could otherwise round to 0.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The input is recycled once a new bitmap exists, so callers must use only the returned
        // one; the identity check keeps a returned same instance alive.
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    public static boolean savePng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        // Missing folders are created first; if that fails, the stream throws and false is
        // returned.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
