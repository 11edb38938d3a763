/*
 * Mutable public x and y pair used for landmarks and region anchors.
 */
package image.beauty.com.imagebeauty.region;

public final class Point2D {
    public double x;
    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
