/*
 * Recycles a bitmap only when it is non-null and not already recycled.
 */
package com.midalia.common.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
