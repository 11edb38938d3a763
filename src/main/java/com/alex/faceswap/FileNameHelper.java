/*
 * Builds a photo file name from the current local time.
 */
package com.alex.faceswap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileNameHelper {

    /**
     * IMG_ plus the time to the millisecond plus .jpg, e.g. IMG_20240101_120000_123.jpg.
     */
    public static String generateFileName() {
        // Locale.US keeps the digits ASCII on any device; two calls within one millisecond give
        // the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
