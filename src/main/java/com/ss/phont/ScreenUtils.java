/*
 * Gives the default display's size in pixels, read from its metrics through the activity's window
 * manager.
 */
package com.ss.phont;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    /**
     * @return {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
