/*
 * Stand-in for the renamed AndroidUtilCode ProcessUtils: the name of the running process.
 */
package com.blan.utilcode.util;

import android.app.Application;

public final class ProcessUtils {
    public static String getProcessName() {
        return Application.getProcessName();
    }
}
