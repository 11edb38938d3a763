/*
 * Callback contract: one method receives loaded Point2D points, another resets.
 */
package image.beauty.com.imagebeauty;

import image.beauty.com.imagebeauty.region.Point2D;

import java.util.ArrayList;

public interface DecorListener {
    void onPathsLoaded(ArrayList<Point2D> allPoints);

    void reset();
}
