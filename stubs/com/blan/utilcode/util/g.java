/*
 * Stand-in for the renamed AndroidUtilCode ScreenUtils: a() = getScreenWidth, in pixels.
 */
package com.blan.utilcode.util;

import android.content.res.Resources;

public final class g {
    public static int a() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
