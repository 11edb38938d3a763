/*
 * Sends one numeric analytics event per call.
 */
package com.base.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Sends how long a download took to the analytics service.
 */
public class DurationReporter {
    public static void report(Context context, long durationMillis) {
        if (context == null) return;
        // No attributes are sent, and durations above Integer.MAX_VALUE milliseconds wrap when
        // cast to int.
        MobclickAgent.onEventValue(context, "download_duration", new HashMap<String, String>(), (int) durationMillis);
    }
}
