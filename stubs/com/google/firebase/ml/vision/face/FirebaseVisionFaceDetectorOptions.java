/*
 * Stand-in for Firebase ML Kit (com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions),
 * which Maven Central does not serve. The stand-in detector always gives contours.
 */
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {
    public static final int FAST = 1;
    public static final int ALL_CONTOURS = 2;

    final int performanceMode;
    final int contourMode;

    private FirebaseVisionFaceDetectorOptions(int performanceMode, int contourMode) {
        this.performanceMode = performanceMode;
        this.contourMode = contourMode;
    }

    public static class Builder {
        private int performanceMode = FAST;
        /**
         * Defaults to ALL_CONTOURS here; the real builder defaults to no contours.
         */
        private int contourMode = ALL_CONTOURS;

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(performanceMode, contourMode);
        }
    }
}
