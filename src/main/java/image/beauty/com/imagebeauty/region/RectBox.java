/*
 * Holds one rectangle and a public int flag that starts at 0.
 */
package image.beauty.com.imagebeauty.region;

import android.graphics.RectF;

public final class RectBox {
    public RectF rect;
    public int flag = 0;
    public RectBox(RectF rect) {
        this.rect = rect;
        this.flag = 0;
    }
}
