/*
 * Stand-in for Firebase ML Kit (com.google.firebase.ml.vision.face.FirebaseVisionFace), which
 * Maven Central does not serve: one found face and its contour points.
 */
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Only contour points; the real face also gives bounds, head angles and landmarks.
 */
public class FirebaseVisionFace {
    private final List<FirebaseVisionPoint> allPoints;

    public FirebaseVisionFace(List<FirebaseVisionPoint> allPoints) {
        this.allPoints = allPoints;
    }

    /** Only ALL_POINTS is kept; any other type gives an empty contour. */
    public FirebaseVisionFaceContour getContour(int contourType) {
        if (contourType == FirebaseVisionFaceContour.ALL_POINTS) {
            return new FirebaseVisionFaceContour(allPoints);
        }
        return new FirebaseVisionFaceContour(new ArrayList<FirebaseVisionPoint>());
    }
}
