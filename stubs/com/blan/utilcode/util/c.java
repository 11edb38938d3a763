/*
 * Stand-in for the renamed AndroidUtilCode SizeUtils (com.blankj.utilcode.util.SizeUtils), which
 * no registry serves under this name: a(dp) = dp2px.
 */
package com.blan.utilcode.util;

import android.content.res.Resources;

public final class c {
    public static int a(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
