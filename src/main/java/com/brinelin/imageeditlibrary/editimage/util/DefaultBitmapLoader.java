/*
 * Decodes the library's default handle drawable at the device's resource density.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinelin.imageeditlibrary.R;

public class DefaultBitmapLoader {

    /**
     * The editor's default handle bitmap (the copy handle of stickers and pieces).
     */
    public static Bitmap loadBitmap(Context context) {
        // A new bitmap is decoded on each call; nothing is cached.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_handle);
    }
}
