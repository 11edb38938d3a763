/*
 * Forwards an event name and one string value to MobclickAgent analytics in a single static call.
 */
package com.ss.phont;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends one analytics event with a single value.
 */
public final class EventLogger {
    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
