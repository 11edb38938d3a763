/*
 * A mutable x, y pair; FaceSwap matches lists of these index by index.
 */
package com.alex.faceswap;

/**
 * One face contour point in bitmap pixels.
 */
public class LandmarkPoint {
    public float x;
    public float y;

    public LandmarkPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
