/*
 * Represents a rectangular cell as four Line objects and derives every coordinate from their
 * current positions. Moving a line therefore resizes every piece that holds it. getRect and
 * getBounds build a fresh RectF on each call, so the result is a snapshot that callers may change
 * freely.
 */
package com.telvivo.photolib.puzzle.model;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A cell of a puzzle layout, bounded by four lines that may be shared with its neighbours.
 */
public class PuzzlePiece implements PieceArea {
    public Line leftLine;
    public Line topLine;
    public Line rightLine;
    public Line bottomLine;

    /**
     * Each corner point is shared by the two lines that meet there; for example, leftTop is the
     * start of both leftLine and topLine. Moving topLine with setPosition therefore also moves the
     * top end of leftLine.
     */
    public PuzzlePiece(RectF rect) {
        PointF leftTop = new PointF(rect.left, rect.top);
        PointF rightTop = new PointF(rect.right, rect.top);
        PointF leftBottom = new PointF(rect.left, rect.bottom);
        PointF rightBottom = new PointF(rect.right, rect.bottom);
        leftLine = new Line(leftTop, leftBottom);
        topLine = new Line(leftTop, rightTop);
        rightLine = new Line(rightTop, rightBottom);
        bottomLine = new Line(leftBottom, rightBottom);
    }

    /**
     * Takes over the same four Line objects instead of copying them, so the new piece and the
     * original move together.
     */
    public PuzzlePiece(PuzzlePiece piece) {
        leftLine = piece.leftLine;
        topLine = piece.topLine;
        rightLine = piece.rightLine;
        bottomLine = piece.bottomLine;
    }

    public float getLeft() {
        return leftLine.getPosition();
    }

    public float getTop() {
        return topLine.getPosition();
    }

    public float getRight() {
        return rightLine.getPosition();
    }

    public float getBottom() {
        return bottomLine.getPosition();
    }

    /**
     * Example: a left line at 20 and a right line at 120 give a width of 100. If the right line is
     * moved past the left one, the result turns negative.
     */
    public float getWidth() {
        return getRight() - getLeft();
    }

    public float getHeight() {
        return getBottom() - getTop();
    }

    public RectF getRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public RectF getBounds() {
        return getRect();
    }
}
