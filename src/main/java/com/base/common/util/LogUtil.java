/*
 * Writes a debug line that names whoever called log().
 */
package com.base.common.util;

import android.util.Log;

/**
 * Debug trace: logs the calling class, method and line.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log() {
        // Element 0 is log itself, so element 1 is its caller; write adds no frame because the
        // trace is taken here.
        write(new Throwable().getStackTrace()[1]);
    }

    private static void write(StackTraceElement caller) {
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
