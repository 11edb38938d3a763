/*
 * A static helper that grows or shrinks a RectF in place about its centre.
 */
package utils;

import android.graphics.RectF;

public final class RectUtils {
    /**
     * Scales the rect about its centre: width 100 at factor 1.2 moves each side out 10.
     */
    public static void scaleRect(RectF rect, float scale) {
        float dx = (rect.width() * scale - rect.width()) / 2.0f;
        float dy = (rect.height() * scale - rect.height()) / 2.0f;
        // A factor below 1 gives a negative offset and shrinks the rect: width 100 at 0.5 moves
        // each side in by 25.
        rect.set(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
    }
}
