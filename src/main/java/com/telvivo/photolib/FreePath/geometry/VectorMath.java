/*
 * Stateless float geometry on FPoint: distances, lengths, dot products, a point along a segment
 * and the top-left corner of a point set.
 */
package com.telvivo.photolib.FreePath.geometry;

import java.util.List;

/**
 * Plane vector helpers over FPoint.
 */
public final class VectorMath {

    public static float distance(FPoint a, FPoint b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The point d away from from, toward to.
     */
    public static FPoint pointAtDistance(FPoint from, FPoint to, float d) {
        float length = distance(from, to);
        // A zero-length segment has no direction, so this returns a copy of from rather than
        // dividing by zero.
        if (length == 0) {
            return new FPoint(from.x, from.y);
        }
        // Moves d along the unit direction. From (0,0) toward (3,4), length 5, d 2 gives (1.2,
        // 1.6); a negative d or a d past the length extrapolates.
        return new FPoint(from.x + (to.x - from.x) * d / length, from.y + (to.y - from.y) * d / length);
    }

    public static float length(FPoint v) {
        return (float) Math.hypot(v.x, v.y);
    }

    public static float dot(FPoint a, FPoint b) {
        return a.x * b.x + a.y * b.y;
    }

    /**
     * The smallest x and the smallest y of the points.
     */
    public static FPoint getTopLeft(List<FPoint> points) {
        // Starting at MAX_VALUE means an empty list returns (MAX_VALUE, MAX_VALUE). The corner
        // found need not be one of the points.
        FPoint topLeft = new FPoint(Float.MAX_VALUE, Float.MAX_VALUE);
        for (FPoint point : points) {
            topLeft.x = Math.min(topLeft.x, point.x);
            topLeft.y = Math.min(topLeft.y, point.y);
        }
        return topLeft;
    }
}
