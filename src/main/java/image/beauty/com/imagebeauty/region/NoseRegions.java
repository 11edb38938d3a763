/*
 * Builds two pairs of face regions from a landmark list. buildUpperRegions pads rectangles around
 * landmarks 56 to 84, and buildLowerRegions pads a box around landmarks 36 to 45 and places a
 * second copy to its right. Both methods read the display's height-to-width ratio on each call and
 * use wider margins above 1.9. Each returns a two-element array with the left region first; the
 * methods share no state and can be called in any order.
 */
package image.beauty.com.imagebeauty.region;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.blan.utilcode.util.c;

import java.util.ArrayList;

public final class NoseRegions {
    /**
     * Uses the same landmarks, margins and anchors as CheekRegions.buildRegions, so its rectangles
     * come out identical for the same input and display. It requires at least 85 landmarks.
     */
    public static PointRegion[] buildUpperRegions(Context context, ArrayList<Point2D> points2D) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float width = 1.0f * dm.widthPixels;
        float height = 1.0f * dm.heightPixels;
        // A 1440 by 3200 display gives about 2.22 and takes the first branch; 720 by 1280 gives
        // about 1.78 and takes the second.
        float ratio = height / width;
        // Tall screens use larger margins around the landmarks
        if (ratio > 1.9) {
            RectF rectLeft = new RectF((float)(points2D.get(56).x - c.a(25)),
                    (float)(points2D.get(60).y - c.a(30)),
                    (float)(points2D.get(64).x + c.a(25)),
                    (float)(points2D.get(68).y + c.a(30)));
            // The right box takes its edges from its own landmarks 72, 76, 80 and 84 rather than
            // from a shifted copy of the left box.
            RectF rectRight = new RectF((float)(points2D.get(72).x - c.a(25)),
                    (float)(points2D.get(76).y - c.a(30)),
                    (float)points2D.get(80).x + c.a(25),
                    (float)(points2D.get(84).y + c.a(30)));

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


    /**
     * Requires at least 49 landmarks, since index 48 is the highest read. The margins here are
     * c.a(5) horizontally and c.a(40) or c.a(30) vertically, depending on the ratio.
     */
    public static PointRegion[] buildLowerRegions(Context context, ArrayList<Point2D> points2D) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float width = 1.0f * dm.widthPixels;
        float height = 1.0f * dm.heightPixels;
        float ratio = height / width;
        // Tall screens use larger vertical margins around the landmarks
        if (ratio > 1.9) {

            RectF rectLeft = new RectF((float)(points2D.get(36).x - c.a(5)),
                    (float)(points2D.get(38).y - c.a(40)),
                    (float)(points2D.get(45).x + c.a(5)),
                    (float)(points2D.get(43).y + c.a(40)));
            // The right box is the left one translated by x46 minus x45. For example, x36=100,
            // x45=140 and x46=170 give spans of 100 to 140 and 130 to 170 before margins, so the
            // two boxes overlap whenever that gap is smaller than the box width.
            RectF rectRight = new RectF((float)(points2D.get(36).x - c.a(5) + points2D.get(46).x - points2D.get(45).x),
                    (float)(points2D.get(38).y - c.a(40)),
                    (float)(points2D.get(45).x + c.a(5) + points2D.get(46).x - points2D.get(45).x),
                    (float)(points2D.get(43).y + c.a(40)));

            // The right anchor takes its x from landmark 48 but its y from landmark 38, so both
            // anchors sit at the same height.
            Point2D pointLeft = new Point2D(points2D.get(38).x, points2D.get(38).y);
            Point2D pointRight = new Point2D(points2D.get(48).x, points2D.get(38).y);
            PointRegion regionLeft = new PointRegion(pointLeft, rectLeft);
            PointRegion regionRight = new PointRegion(pointRight, rectRight);
            PointRegion[] regions = new PointRegion[2];
            regions[0] = regionLeft;
            regions[1] = regionRight;
            return regions;
        } else {
            RectF rectLeft = new RectF((float)(points2D.get(36).x - c.a(5)),
                    (float)(points2D.get(38).y - c.a(30)),
                    (float)(points2D.get(45).x + c.a(5)),
                    (float)(points2D.get(43).y + c.a(30)));
            RectF rectRight = new RectF((float)(points2D.get(36).x - c.a(5) + points2D.get(46).x - points2D.get(45).x),
                    (float)(points2D.get(38).y - c.a(30)),
                    (float)(points2D.get(45).x + c.a(5) + points2D.get(46).x - points2D.get(45).x),
                    (float)(points2D.get(43).y + c.a(30)));


            Point2D pointLeft = new Point2D(points2D.get(38).x, points2D.get(38).y);
            Point2D pointRight = new Point2D(points2D.get(48).x, points2D.get(38).y);
            PointRegion regionLeft = new PointRegion(pointLeft, rectLeft);
            PointRegion regionRight = new PointRegion(pointRight, rectRight);
            PointRegion[] regions = new PointRegion[2];
            regions[0] = regionLeft;
            regions[1] = regionRight;
            return regions;
        }
    }
}
