/*
 * Stand-in for the renamed AndroidUtilCode AppUtils: a() = getAppPackageName.
 */
package com.blan.utilcode.util;

import com.base.common.PhotoEditApplication;

public final class a_2 {
    public static String a() {
        return PhotoEditApplication.getAppContext().getPackageName();
    }
}
