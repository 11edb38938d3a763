/*
 * Static width and height, with zero meaning no size; release and reset both clear them.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

/**
 * Output size kept for the save dialog's size choices while an editor is open.
 */
public class SizeCache {
    public static int width;
    public static int height;

    public static boolean hasSize() {
        return width > 0 && height > 0;
    }

    public static void reset() {
        width = 0;
        height = 0;
    }

    public static void release() {
        reset();
    }
}
