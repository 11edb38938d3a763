/*
 * Static holder of one bitmap, shared by whoever reads the field.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;

/**
 * Full-size source bitmap kept while an editor is open.
 */
public class SourceCache {
    public static Bitmap source;

    public static boolean hasSource() {
        // True even for a recycled bitmap; isSourceReady also checks recycling.
        return source != null;
    }

    public static boolean isSourceReady() {
        return source != null && !source.isRecycled();
    }

    public static void release() {
        if (source != null && !source.isRecycled()) {
            // Recycling affects every holder of this same bitmap, not only this field.
            source.recycle();
        }
        source = null;
    }
}
