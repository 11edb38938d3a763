/*
 * Two static ints shared across classes, both 0 until set.
 */
package com.ss.phont.util;

public final class AppDisplay {
    public static int moreButtonLeftMargin;
    public static int screenWidth;
}
