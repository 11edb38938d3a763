/*
 * Converts dp to pixels by multiplying by the display density. For example, 16 dp at density 2.0
 * gives 32.0 px, with no rounding.
 */
package com.midalia.singleselector.util;

import android.content.Context;

public class DensityUtils {
    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
