/*
 * Derives two equal-width boxes from landmarks 130, 7, 128, 84 and 11, returning the left box at
 * index 0 and the right at 1. The list needs at least 131 entries.
 */
package image.beauty.com.imagebeauty.region;

import android.graphics.RectF;

import java.util.ArrayList;

public final class EyeBoxes {
    public static RectBox[] buildRects(ArrayList<Point2D> points2D) {
        // Same width as the right box, shifted so that its right edge lies on point 128
        RectF rectLeft = new RectF((float)(points2D.get(130).x - (points2D.get(130).x - points2D.get(128).x) - (points2D.get(7).x - points2D.get(130).x)),
                (float)points2D.get(84).y,
                (float)(points2D.get(7).x - (points2D.get(130).x - points2D.get(128).x) - (points2D.get(7).x - points2D.get(130).x)),
                (float)points2D.get(11).y);
        RectF rectRight = new RectF((float)points2D.get(130).x,
                (float)points2D.get(84).y,
                (float)points2D.get(7).x,
                (float)points2D.get(11).y);
        RectBox leftEye = new RectBox(rectLeft);
        RectBox rightEye = new RectBox(rectRight);
        RectBox[] rect = new RectBox[2];
        rect[0] = leftEye;
        rect[1] = rightEye;
        return rect;
    }
}
