/*
 * Pairs an anchor point with a rectangle, plus a public int flag starting at 0.
 */
package image.beauty.com.imagebeauty.region;

import android.graphics.RectF;

public final class PointRegion {
    public Point2D point;
    public RectF rect;
    public int flag = 0;
    public PointRegion(Point2D point, RectF rect) {
        this.point = point;
        this.rect = rect;
        this.flag = 0;
    }
}
