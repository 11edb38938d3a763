/*
 * Stand-in for Firebase ML Kit (com.google.firebase.ml.vision.face.FirebaseVisionFaceContour),
 * which Maven Central does not serve: the points of one contour type.
 */
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public class FirebaseVisionFaceContour {
    /**
     * Sole contour type here; the real class also defines FACE, LEFT_EYE and more.
     */
    public static final int ALL_POINTS = 1;

    private final List<FirebaseVisionPoint> points;

    public FirebaseVisionFaceContour(List<FirebaseVisionPoint> points) {
        this.points = points;
    }

    public List<FirebaseVisionPoint> getPoints() {
        return points;
    }
}
