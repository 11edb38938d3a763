/*
 * Rotates bitmaps so that two images share one orientation.
 */
package com.alex.faceswap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ImageRotateUtils {

    /**
     * Returns the pair with the first bitmap turned 90 degrees when one is landscape and the other
     * portrait, so both have the second one's orientation; the second is never turned.
     */
    public static Bitmap[] alignOrientation(Bitmap first, Bitmap second) {
        boolean firstLandscape = first.getWidth() > first.getHeight();
        boolean secondLandscape = second.getWidth() > second.getHeight();
        // Example: a first image of 4000 x 3000 and a second of 1080 x 1920 differ, so first
        // becomes 3000 x 4000. A square image counts as portrait.
        if (firstLandscape != secondLandscape) {
            first = rotateBitmap(first, 90.0F);
        }
        return new Bitmap[]{first, second};
    }

    /**
     * A rotated copy, turned clockwise by the given degrees about the centre.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the resampling; the input bitmap is not recycled, so the caller still
        // owns it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
