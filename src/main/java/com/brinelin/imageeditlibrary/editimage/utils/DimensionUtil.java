/*
 * Converts density-independent pixels to pixels using the context's display metrics.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    /**
     * dp to pixels at the context's density; at density 3, 10dp gives 30.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
