/*
 * Stand-in for the renamed AndroidUtilCode ImageUtils: a(bitmap) = isEmptyBitmap.
 */
package com.blan.utilcode.util;

import android.graphics.Bitmap;

public final class e {
    public static boolean a(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
