/*
 * Static, process-wide fields written and read by other classes. Nothing here sets defaults, so
 * the ints start at 0, the path at null and the flags at false.
 */
package com.ss.phont.state;

/**
 * Positions measured by the camera screen's layout pass, the chosen sticker type and the left-page flags.
 */
public final class AppDisplay {
    public static int selectedIndex;
    public static String selectedPath;
    public static int proBarTop;
    public static int bottomBarTop;
    public static int topBarHeight;
    public static int filterPanelOffset;
    public static int indicatorLeftMargin;
    public static boolean leftPageRequested;
    public static boolean leftPageOpened;
}
