/*
 * Finishes the activity and replaces its default exit transition.
 */
package com.base.common.helper;

import android.app.Activity;

import com.base.common.R;

/**
 * Leaves an editing screen with the app's closing slide.
 */
public class ExitHelper {
    public static void exit(Activity activity) {
        activity.finish();
        // There is no enter animation; the leaving screen plays activity_out.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
