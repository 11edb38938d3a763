/*
 * Maps a ratio preference key to a drawable. Unknown keys get ratio_none, and a null key throws
 * NullPointerException in the string switch.
 */
package com.ss.phont.util;

import com.abeauty.camerwzl.R;

public final class AppState {
    public static int getRatioIcon(String ratio) {
        switch (ratio) {
            case "preference_ratio_4x3":
                return R.drawable.ratio_3x4;
            case "preference_ratio_1x1":
                return R.drawable.ratio_1x1;
            default:
                return R.drawable.ratio_none;
        }
    }
}
