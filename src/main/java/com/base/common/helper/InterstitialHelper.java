/*
 * Delegates to ExitHelper.exit, which finishes the activity with the closing slide.
 */
package com.base.common.helper;

import android.app.Activity;

/**
 * The last step of leaving the editor, after any exit ad has been put up: the screen closes
 * under it.
 */
public class InterstitialHelper {
    public static void show(Activity activity) {
        ExitHelper.exit(activity);
    }
}
