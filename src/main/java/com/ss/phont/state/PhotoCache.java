/*
 * Static holder for one photo path; clear sets it back to null.
 */
package com.ss.phont.state;

/**
 * Path of the last photo taken, shown by the preview page.
 */
public final class PhotoCache {
    public static String path;

    public static void clear() {
        path = null;
    }
}
