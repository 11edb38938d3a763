/*
 * Holds the tag file names, builds a download URL for each from a host setting, and maps positions
 * to paths in the app's tag folder.
 */
package com.brinelin.imageeditlibrary.editimage.utils.resource;

import android.content.Context;

import java.io.File;

/**
 * The tag list: positions 0-3 are built in, the rest are pictures downloaded by name into the tag
 * folder. Their server is the setting "editor.resource.host".
 */
public class StickerRepository {
    public static final String[] tagNames = {"tag1", "tag2", "tag4", "tag6", "tag7.png", "tag8.png", "tag9.png"};
    public static String[] tagUrls = new String[tagNames.length];

    static {
        // Runs once when the class loads, so tagUrls is filled before first use; init can be
        // called again to rebuild it.
        init(null);
    }

    public static void init(Context context) {
        // Read from the JVM system properties, with a local fallback.
        String host = System.getProperty("editor.resource.host", "http://127.0.0.1:8080");
        for (int i = 0; i < tagNames.length; i++) {
            tagUrls[i] = host + "/tag/" + tagNames[i];
        }
    }

    public static String getTagDirectory(Context context) {
        return new File(context.getFilesDir(), "tag").getPath();
    }

    /**
     * position must index tagNames.
     */
    public static String getTagPath(Context context, int position) {
        return new File(getTagDirectory(context), tagNames[position]).getPath();
    }
}
