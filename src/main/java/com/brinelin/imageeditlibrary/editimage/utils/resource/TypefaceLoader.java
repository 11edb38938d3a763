/*
 * Maps a font-list position to a built-in typeface.
 */
package com.brinelin.imageeditlibrary.editimage.utils.resource;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the tag font list from position 2 on (0 and 1 are font files).
 */
public class TypefaceLoader {
    public static Typeface getTypeface(Context context, int position) {
        switch (position) {
            case 2:
                return Typeface.SERIF;
            case 3:
                return Typeface.MONOSPACE;
            case 4:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            // Positions 0 and 1, like any unknown position, get the default typeface.
            default:
                return Typeface.DEFAULT;
        }
    }
}
