/*
 * Builds two face regions from a landmark list, each pairing an anchor point with a rectangle
 * padded by margins from c.a. The screen's height-to-width ratio chooses between larger and
 * smaller margins. The returned array holds the left region at index 0 and the right at index 1.
 */
package image.beauty.com.imagebeauty.region;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.blan.utilcode.util.c;

import java.util.ArrayList;

public final class CheekRegions {
    /**
     * Needs at least 85 landmarks because index 84 is read; a shorter list makes ArrayList.get
     * throw IndexOutOfBoundsException.
     */
    public static PointRegion[] buildRegions(Context context, ArrayList<Point2D> points2D) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float width = 1.0f * dm.widthPixels;
        float height = 1.0f * dm.heightPixels;
        // A 1080 by 2340 display gives a ratio of about 2.17 and takes the first branch. A 1080 by
        // 1920 display gives about 1.78, and any landscape size gives below 1, so both of those
        // take the else branch.
        float ratio = height / width;
        // Tall screens use larger margins around the landmarks
        if (ratio > 1.9) {
            RectF rectLeft = new RectF((float)(points2D.get(56).x - c.a(25)),
                    (float)(points2D.get(60).y - c.a(30)),
                    (float)(points2D.get(64).x + c.a(25)),
                    (float)(points2D.get(68).y + c.a(30)));
            RectF rectRight = new RectF((float)(points2D.get(72).x - c.a(25)),
                    (float)(points2D.get(76).y - c.a(30)),
                    (float)points2D.get(80).x + c.a(25),
                    (float)(points2D.get(84).y + c.a(30)));

            // The anchors are new Point2D objects, so later changes to them do not alter the input
            // list; both anchors take their y from landmark 60.
            Point2D pointLeft = new Point2D(points2D.get(60).x, points2D.get(60).y);
            Point2D pointRight = new Point2D(points2D.get(76).x, points2D.get(60).y);
            PointRegion regionLeft = new PointRegion(pointLeft, rectLeft);
            PointRegion regionRight = new PointRegion(pointRight, rectRight);
            PointRegion[] regions = new PointRegion[2];
            regions[0] = regionLeft;
            regions[1] = regionRight;
            return regions;
        } else {
            RectF rectLeft = new RectF((float)(points2D.get(56).x - c.a(15)),
                    (float)(points2D.get(60).y - c.a(20)),
                    (float)(points2D.get(64).x + c.a(15)),
                    (float)(points2D.get(68).y + c.a(20)));
            RectF rectRight = new RectF((float)(points2D.get(72).x - c.a(15)),
                    (float)(points2D.get(76).y - c.a(20)),
                    (float)(points2D.get(80).x + c.a(15)),
                    (float)(points2D.get(84).y + c.a(20)));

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
