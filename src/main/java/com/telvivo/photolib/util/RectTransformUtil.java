/*
 * Rotates or scales a RectF about a point and writes the result back into it, so a caller that
 * needs the old rect must copy it first.
 */
package com.telvivo.photolib.util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * In-place rect transforms.
 */
public final class RectTransformUtil {

    /**
     * Replaces rect with the bounds of rect rotated by degrees about (centerX, centerY).
     */
    public static void rotate(RectF rect, float centerX, float centerY, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, centerX, centerY);
        // mapRect stores the axis-aligned bounds of the rotated corners. A 100 by 50 rect turned
        // 90 degrees about its centre becomes 50 by 100, and one turned 45 degrees grows to about
        // 106 by 106.
        matrix.mapRect(rect);
    }

    /**
     * Scales rect by factor about its centre.
     */
    public static void scale(RectF rect, float factor) {
        // Example: (0,0,100,50) with factor 2 gives half sizes of 100 and 50 around the centre
        // (50,25), so the result is (-50,-25,150,75). A factor of 0 collapses the rect to its
        // centre point.
        float halfWidth = rect.width() * factor / 2;
        float halfHeight = rect.height() * factor / 2;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }
}
