/*
 * Builds preference key names, for example camera 1 gives "flash_value_1".
 */
package com.ss.phont;

public final class PreferenceKeys {
    /**
     * Each camera keeps its own flash setting.
     */
    public static String getFlashPreferenceKey(int cameraId) {
        return "flash_value_" + cameraId;
    }
}
