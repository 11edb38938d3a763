/*
 * Loads an image file in two decode passes. The first reads only the size, which sets the sample
 * size, and the second decodes the pixels at that reduced size.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public final class BitmapLoader {
    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * as large as the screen's longer side.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: for an 8000×6000 image and a longest screen side of 1920, halving gives
        // 4000×3000, which passes, so the sample size is 2. Halving again gives 2000×1500, which
        // fails, so 2 is kept.
        while (options.outWidth / (sampleSize * 2) >= maxSide
                && options.outHeight / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // ARGB_8888 uses 4 bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
