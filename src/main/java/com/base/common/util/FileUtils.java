/*
 * Builds DCIM paths for saved pictures, choosing the folder from the camera's save-location
 * setting.
 */
package com.base.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where pictures are saved.
 */
public class FileUtils {
    /** DCIM/Camera when the camera saves there, else the app's own DCIM folder; made if absent. */
    public static File getSaveDir(Context context) {
        // In the other case, the folder is named after the app's label resource.
        String folder = ImageUtils.isStandardMode() ? "Camera" : context.getString(context.getApplicationInfo().labelRes);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        // The directory is returned whether or not mkdirs succeeds.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** A new, not yet written DCIM/Camera/IMG_yyyyMMdd_HHmmss.jpg, or null when the folder can't be made. */
    public static File createCameraFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) return null;
        // Locale.US keeps the digits ASCII on every device; two calls within the same second give
        // the same name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
