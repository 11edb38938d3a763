/*
 * Stand-in for the renamed AndroidUtilCode BarUtils: a(activity) = hide the navigation bar.
 */
package com.blan.utilcode.util;

import android.app.Activity;
import android.view.View;

public final class b_2 {
    public static void a(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
