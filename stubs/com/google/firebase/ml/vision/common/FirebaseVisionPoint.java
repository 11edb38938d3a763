/*
 * Stand-in for Firebase ML Kit (com.google.firebase.ml.vision.common.FirebaseVisionPoint), which
 * Maven Central does not serve: one contour point in bitmap pixels.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionPoint {
    private final Float x;
    private final Float y;

    /**
     * z is dropped; the real point keeps it for getZ.
     */
    public FirebaseVisionPoint(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
