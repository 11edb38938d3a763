/*
 * Models a movable axis-aligned line by its two end points. The constructor infers the direction
 * once, and getPosition and setPosition then read or move the single coordinate that direction
 * fixes. setPosition writes into the PointF objects themselves, so any other Line holding the same
 * points sees its ends move as well.
 */
package com.telvivo.photolib.puzzle.model;

import android.graphics.PointF;

/**
 * A straight cut or border line of a puzzle layout. attachStartLine/attachEndLine are the lines its
 * two ends sit on; minBoundLine/maxBoundLine are the parallel lines it may move between.
 */
public class Line {
    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    /**
     * Border width between pieces.
     */
    public static int lineWidth;

    public Direction direction;
    public PointF start;
    public PointF end;

    public Line attachStartLine;
    public Line attachEndLine;
    public Line minBoundLine;
    public Line maxBoundLine;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        // Equal x values mean vertical, and anything else, including a sloped line, counts as
        // horizontal. For example, (10,0)-(10,80) is vertical and (0,40)-(90,40) is horizontal.
        direction = start.x == end.x ? Direction.VERTICAL : Direction.HORIZONTAL;
    }

    /**
     * y for a horizontal line, x for a vertical one.
     */
    public float getPosition() {
        // Reads only start, which matches end as long as the line is moved only through
        // setPosition.
        return direction == Direction.HORIZONTAL ? start.y : start.x;
    }

    /**
     * Moves the line to a new position, across its length.
     */
    public void setPosition(float position) {
        // Both ends get the new coordinate, so the line stays axis-aligned and the direction set
        // in the constructor still holds.
        if (direction == Direction.HORIZONTAL) {
            start.y = position;
            end.y = position;
        } else {
            start.x = position;
            end.x = position;
        }
    }
}
