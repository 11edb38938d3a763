/*
 * Builds a left and right region pair from landmarks, with the right rectangle copied from the
 * left one and shifted sideways by the horizontal gap between landmarks 76 and 61. Margins from
 * c.a widen the boxes on tall screens, where height over width exceeds 1.9; the other branch pads
 * only vertically. Index 0 is the left region and index 1 the right.
 */
package image.beauty.com.imagebeauty.region;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.blan.utilcode.util.c;

import java.util.ArrayList;

public final class JawRegions {
    public static PointRegion[] buildRegions(Context context, ArrayList<Point2D> points2D) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float width = 1.0f * dm.widthPixels;
        float height = 1.0f * dm.heightPixels;
        float ratio = height / width;
        // Tall screens use different margins around the landmarks
        if (ratio > 1.9) {
            RectF rectLeft = new RectF((float)(points2D.get(59).x - c.a(2)),
                    (float)(points2D.get(61).y - c.a(5)),
                    (float)(points2D.get(67).x + c.a(2)),
                    (float)(points2D.get(69).y + c.a(5)));
            // The shift of x76 minus x61 keeps both boxes the same size; e.g. with x59=100,
            // x67=160, x61=110 and x76=300, the left box spans 100 to 160 before margins and the
            // right box spans 290 to 350.
            RectF rectRight = new RectF(
                    (float)(points2D.get(59).x - c.a(2) + points2D.get(76).x - points2D.get(61).x),
                    (float)(points2D.get(61).y - c.a(5)),
                    (float)(points2D.get(67).x + c.a(2) + points2D.get(76).x - points2D.get(61).x),
                    (float)(points2D.get(69).y + c.a(5)));

            // The anchor points use landmarks 60 and 76, which are separate from the rectangle
            // landmarks 59, 61, 67 and 69; both anchors share the y of landmark 60.
            Point2D pointLeft = new Point2D(points2D.get(60).x, points2D.get(60).y);
            Point2D pointRight = new Point2D(points2D.get(76).x, points2D.get(60).y);
            PointRegion regionLeft = new PointRegion(pointLeft, rectLeft);
            PointRegion regionRight = new PointRegion(pointRight, rectRight);
            PointRegion[] regions = new PointRegion[2];
            regions[0] = regionLeft;
            regions[1] = regionRight;
            return regions;
        } else {
            RectF rectLeft = new RectF((float)(points2D.get(59).x),
                    (float)(points2D.get(61).y - c.a(3)),
                    (float)(points2D.get(67).x),
                    (float)(points2D.get(69).y + c.a(3)));
            RectF rectRight = new RectF((float)(points2D.get(59).x + points2D.get(76).x - points2D.get(61).x),
                    (float)(points2D.get(61).y - c.a(2)),
                    (float)(points2D.get(67).x + points2D.get(76).x - points2D.get(61).x),
                    (float)(points2D.get(69).y + c.a(2)));

            Point2D pointLeft = new Point2D(points2D.get(60).x, points2D.get(60).y);
            Point2D pointRight = new Point2D(points2D.get(76).x, points2D.get(60).y);
            PointRegion regionLeft = new PointRegion(pointLeft, rectLeft);
            PointRegion regionRight = new PointRegion(pointRight, rectRight);
            PointRegion[] regions = new PointRegion[2];
            regions[0] = regionLeft;
            regions[1] = regionRight;
            return regions;
        }


    }
}
