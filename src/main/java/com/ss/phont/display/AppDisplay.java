/*
 * Two mutable static flags, shared app-wide, for the settings screen's state; both start false.
 */
package com.ss.phont.display;

/**
 * Settings screen state: whether the settings are shown, and whether they were reset.
 */
public final class AppDisplay {
    public static boolean settingsShown;
    public static boolean preferencesReset;
}
