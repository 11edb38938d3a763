/*
 * Stores itself in a static field when created, so static code can fetch it or its application
 * context.
 */
package com.base.common;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, kept where the shared screens can reach it as their context.
 */
public class PhotoEditApplication extends Application {
    private static PhotoEditApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static PhotoEditApplication getInstance() {
        return instance;
    }

    /**
     * Returns null until onCreate has run, rather than failing.
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }
}
