/*
 * Holds the start-up display metrics in static fields. As a ComponentCallbacks, it recomputes
 * scaledDensity when the font scale changes.
 */
package com.ss.phont;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The display metrics taken at start; the scaled density follows a change of the font size.
 */
public final class ScreenDensity implements ComponentCallbacks {
    public static DisplayMetrics metrics;
    public static float density;
    public static float scaledDensity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null && newConfig.fontScale > 0) {
            // metrics must be set before a configuration change arrives. For example, density 2 at
            // font scale 1.15 gives 2.3.
            scaledDensity = metrics.density * newConfig.fontScale;
        }
    }

    @Override
    public void onLowMemory() {
    }
}
