/*
 * Sends a media-scanner broadcast for one file path; it returns at once, before the scan runs.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaScanner {

    /**
     * Asks the media scanner to add a written file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
