/*
 * Holds the camera screen's colours as mutable static ARGB ints that any code can read or change;
 * the top byte is alpha, so unselectedColor is fully transparent.
 */
package com.ss.phont;

/**
 * Colours of the camera screen: the background behind a 1:1 or 4:3 preview, the bar over a full-screen preview,
 * and the frame of the selected and unselected filter tiles.
 */
public final class ThemeColors {
    public static int backgroundColor = 0xff000000;
    public static int fullScreenBarColor = 0x66000000;
    public static int selectedColor = 0xffffd900;
    public static int unselectedColor = 0x00000000;
}
