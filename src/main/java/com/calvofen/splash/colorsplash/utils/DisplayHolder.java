/*
 * Static holder for one density value, which is zero until it is first set.
 */
package com.calvofen.splash.colorsplash.utils;

/**
 * Screen density in dpi, stored by SplashStartActivity.
 */
public final class DisplayHolder {
    public static int densityDpi;
}
