/*
 * The fields are public, static and not final, so the counts and the twelve swatches can be
 * reassigned at runtime and are shared across the whole process.
 */
package com.melvozo.squarephoto;

/**
 * Background choices: the number of selectable gradient and texture files, and the colour
 * swatches as hex without '#'.
 */
public final class BackgroundConfig {
    public static int gradientCount = 20;
    public static int textureCount = 20;
    public static String[] colors = {
            "FFFFFF", "000000", "9E9E9E", "F44336", "E91E63", "9C27B0",
            "3F51B5", "2196F3", "00BCD4", "4CAF50", "FFEB3B", "FF9800"
    };
}
