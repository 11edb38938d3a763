/*
 * Builds puzzle layouts from lines. createSplitLine makes a dividing line across a piece at a
 * fraction of its height or width and links it to the piece's edge lines. The splitInto methods
 * copy the source piece several times and reassign some edge lines of each copy, so the copies
 * tile the piece as a grid. Edges that are not reassigned keep whatever the copy took from the
 * source, so outer edges stay shared with it while inner cut lines are shared between neighbouring
 * pieces. The two matrix methods center an image on a piece and scale it to cover the piece.
 */
package com.telvivo.photolib.puzzle.model;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleGeometry {
    /**
     * ratio is measured from the top edge for HORIZONTAL and from the left edge for VERTICAL. For
     * example, a piece with top 100, height 200 and ratio 0.25 gets a horizontal line at y = 150
     * that runs from its left edge to its right edge. For any other direction, both points stay at
     * (0,0) and no edges are linked.
     */
    public static Line createSplitLine(PuzzlePiece piece, Line.Direction direction, float ratio) {
        PointF start = new PointF();
        PointF end = new PointF();
        if (direction == Line.Direction.HORIZONTAL) {
            start.x = piece.getLeft();
            start.y = (piece.getHeight() * ratio + piece.getTop());
            end.x = piece.getRight();
            end.y = (piece.getHeight() * ratio + piece.getTop());
        } else if (direction == Line.Direction.VERTICAL) {
            start.x = (piece.getWidth() * ratio + piece.getLeft());
            start.y = piece.getTop();
            end.x = (piece.getWidth() * ratio + piece.getLeft());
            end.y = piece.getBottom();
        }
        Line line = new Line(start, end);
        // The attach lines are the two piece edges that the new line's ends meet. The bound lines
        // are the two edges parallel to it, with top or left as the minimum and bottom or right as
        // the maximum.
        if (direction == Line.Direction.HORIZONTAL) {
            line.attachStartLine = piece.leftLine;
            line.attachEndLine = piece.rightLine;
            line.maxBoundLine = piece.bottomLine;
            line.minBoundLine = piece.topLine;
        } else if (direction == Line.Direction.VERTICAL) {
            line.attachStartLine = piece.topLine;
            line.attachEndLine = piece.bottomLine;
            line.maxBoundLine = piece.rightLine;
            line.minBoundLine = piece.leftLine;
        }
        return line;
    }

    /**
     * direction names the orientation of line1 and line2, and line3 is the single crossing cut.
     * HORIZONTAL gives 3 rows by 2 columns and VERTICAL gives 2 rows by 3 columns, added row by
     * row from left to right. Any other direction returns an empty list.
     */
    public static List<PuzzlePiece> splitIntoSix(PuzzlePiece piece, Line line1, Line line2, Line line3, Line.Direction direction) {
        ArrayList parts = new ArrayList();
        PuzzlePiece row1Col1;
        PuzzlePiece row1Col2;
        // Here line1 and line2 split the height, and line3 divides every row into a left piece and
        // a right piece.
        if (direction == Line.Direction.HORIZONTAL) {
            row1Col1 = new PuzzlePiece(piece);
            row1Col1.rightLine = line3;
            row1Col1.bottomLine = line1;
            parts.add(row1Col1);
            row1Col2 = new PuzzlePiece(piece);
            row1Col2.leftLine = line3;
            row1Col2.bottomLine = line1;
            parts.add(row1Col2);
            PuzzlePiece row2Col1 = new PuzzlePiece(piece);
            row2Col1.rightLine = line3;
            row2Col1.topLine = line1;
            row2Col1.bottomLine = line2;
            parts.add(row2Col1);
            PuzzlePiece row2Col2 = new PuzzlePiece(piece);
            row2Col2.leftLine = line3;
            row2Col2.topLine = line1;
            row2Col2.bottomLine = line2;
            parts.add(row2Col2);
            PuzzlePiece row3Col1 = new PuzzlePiece(piece);
            row3Col1.rightLine = line3;
            row3Col1.topLine = line2;
            parts.add(row3Col1);
            PuzzlePiece row3Col2 = new PuzzlePiece(piece);
            row3Col2.leftLine = line3;
            row3Col2.topLine = line2;
            parts.add(row3Col2);
        } else if (direction == Line.Direction.VERTICAL) {
            // Here line1 and line2 split the width, and line3 separates the top row from the
            // bottom row.
            row1Col1 = new PuzzlePiece(piece);
            row1Col1.rightLine = line1;
            row1Col1.bottomLine = line3;
            parts.add(row1Col1);
            row1Col2 = new PuzzlePiece(piece);
            row1Col2.leftLine = line1;
            row1Col2.bottomLine = line3;
            row1Col2.rightLine = line2;
            parts.add(row1Col2);
            PuzzlePiece row1Col3 = new PuzzlePiece(piece);
            row1Col3.leftLine = line2;
            row1Col3.bottomLine = line3;
            parts.add(row1Col3);
            PuzzlePiece row2Col1 = new PuzzlePiece(piece);
            row2Col1.rightLine = line1;
            row2Col1.topLine = line3;
            parts.add(row2Col1);
            PuzzlePiece row2Col2 = new PuzzlePiece(piece);
            row2Col2.leftLine = line1;
            row2Col2.rightLine = line2;
            row2Col2.topLine = line3;
            parts.add(row2Col2);
            PuzzlePiece row2Col3 = new PuzzlePiece(piece);
            row2Col3.leftLine = line2;
            row2Col3.topLine = line3;
            parts.add(row2Col3);
        }
        return parts;
    }

    /**
     * This follows the same scheme as splitIntoSix with one more parallel cut: line1 to line3 are
     * the parallel lines and line4 crosses them all. HORIZONTAL gives 4 rows by 2 columns and
     * VERTICAL gives 2 rows by 4 columns, in row-major order. Any other direction returns an empty
     * list.
     */
    public static List<PuzzlePiece> splitIntoEight(PuzzlePiece piece, Line line1, Line line2, Line line3, Line line4, Line.Direction direction) {
        ArrayList parts = new ArrayList();
        PuzzlePiece row1Col1;
        PuzzlePiece row1Col2;
        if (direction == Line.Direction.HORIZONTAL) {
            row1Col1 = new PuzzlePiece(piece);
            row1Col1.rightLine = line4;
            row1Col1.bottomLine = line1;
            parts.add(row1Col1);
            row1Col2 = new PuzzlePiece(piece);
            row1Col2.leftLine = line4;
            row1Col2.bottomLine = line1;
            parts.add(row1Col2);
            PuzzlePiece row2Col1 = new PuzzlePiece(piece);
            row2Col1.rightLine = line4;
            row2Col1.topLine = line1;
            row2Col1.bottomLine = line2;
            parts.add(row2Col1);
            PuzzlePiece row2Col2 = new PuzzlePiece(piece);
            row2Col2.leftLine = line4;
            row2Col2.topLine = line1;
            row2Col2.bottomLine = line2;
            parts.add(row2Col2);
            PuzzlePiece row3Col1 = new PuzzlePiece(piece);
            row3Col1.rightLine = line4;
            row3Col1.topLine = line2;
            row3Col1.bottomLine = line3;
            parts.add(row3Col1);
            PuzzlePiece row3Col2 = new PuzzlePiece(piece);
            row3Col2.leftLine = line4;
            row3Col2.topLine = line2;
            row3Col2.bottomLine = line3;
            parts.add(row3Col2);
            PuzzlePiece row4Col1 = new PuzzlePiece(piece);
            row4Col1.rightLine = line4;
            row4Col1.topLine = line3;
            parts.add(row4Col1);
            PuzzlePiece row4Col2 = new PuzzlePiece(piece);
            row4Col2.leftLine = line4;
            row4Col2.topLine = line3;
            parts.add(row4Col2);
        } else if (direction == Line.Direction.VERTICAL) {
            row1Col1 = new PuzzlePiece(piece);
            row1Col1.rightLine = line1;
            row1Col1.bottomLine = line4;
            parts.add(row1Col1);
            row1Col2 = new PuzzlePiece(piece);
            row1Col2.leftLine = line1;
            row1Col2.bottomLine = line4;
            row1Col2.rightLine = line2;
            parts.add(row1Col2);
            PuzzlePiece row1Col3 = new PuzzlePiece(piece);
            row1Col3.leftLine = line2;
            row1Col3.rightLine = line3;
            row1Col3.bottomLine = line4;
            parts.add(row1Col3);
            PuzzlePiece row1Col4 = new PuzzlePiece(piece);
            row1Col4.leftLine = line3;
            row1Col4.bottomLine = line4;
            parts.add(row1Col4);
            PuzzlePiece row2Col1 = new PuzzlePiece(piece);
            row2Col1.rightLine = line1;
            row2Col1.topLine = line4;
            parts.add(row2Col1);
            PuzzlePiece row2Col2 = new PuzzlePiece(piece);
            row2Col2.leftLine = line1;
            row2Col2.rightLine = line2;
            row2Col2.topLine = line4;
            parts.add(row2Col2);
            PuzzlePiece row2Col3 = new PuzzlePiece(piece);
            row2Col3.leftLine = line2;
            row2Col3.rightLine = line3;
            row2Col3.topLine = line4;
            parts.add(row2Col3);
            PuzzlePiece row2Col4 = new PuzzlePiece(piece);
            row2Col4.leftLine = line3;
            row2Col4.topLine = line4;
            parts.add(row2Col4);
        }
        return parts;
    }

    /**
     * line1 must be the horizontal cut, since it becomes a bottom or top edge, and line2 the
     * vertical cut. Pieces come out as top-left, top-right, bottom-left, bottom-right, and each
     * keeps the source's two outer edges on its own corner.
     */
    public static List<PuzzlePiece> splitIntoFour(PuzzlePiece piece, Line line1, Line line2) {
        ArrayList parts = new ArrayList();
        PuzzlePiece row1Col1 = new PuzzlePiece(piece);
        row1Col1.bottomLine = line1;
        row1Col1.rightLine = line2;
        parts.add(row1Col1);
        PuzzlePiece row1Col2 = new PuzzlePiece(piece);
        row1Col2.bottomLine = line1;
        row1Col2.leftLine = line2;
        parts.add(row1Col2);
        PuzzlePiece row2Col1 = new PuzzlePiece(piece);
        row2Col1.topLine = line1;
        row2Col1.rightLine = line2;
        parts.add(row2Col1);
        PuzzlePiece row2Col2 = new PuzzlePiece(piece);
        row2Col2.topLine = line1;
        row2Col2.leftLine = line2;
        parts.add(row2Col2);
        return parts;
    }

    public static Matrix createFitMatrix(PuzzlePiece piece, Drawable drawable, float extra) {
        // The image size is the drawable's intrinsic size in pixels, not its current bounds.
        return createScaledMatrix(piece, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), extra);
    }

    /**
     * Centers an image of width × height on the piece and scales it to cover the piece,
     * cropping the side that overflows. extra is added to the matched side before dividing,
     * so the image overshoots by that many pixels.
     */
    public static Matrix createScaledMatrix(PuzzlePiece piece, int width, int height, float extra) {
        RectF rect = piece.getRect();
        Matrix matrix = new Matrix();
        // The integer division rounds odd sizes down, so a 401-pixel-wide image is shifted by 200
        // and sits half a pixel off center.
        matrix.postTranslate(rect.centerX() - width / 2, rect.centerY() - height / 2);
        float f;
        // The cross-multiplied aspect test avoids a division. It is true when the image is
        // relatively wider than the piece, so height sets the scale and width overflows. With a
        // 200×100 piece, a 400×100 image and extra 0, 40000 > 20000 gives f = 100/100 = 1,
        // and the image spans 400 over a width of 200. A zero image side makes f infinite.
        if (width * rect.height() > height * rect.width()) {
            f = (extra + rect.height()) / height;
        } else {
            // When the aspects are equal, or the image is relatively taller, width sets the scale.
            // With a 200×100 piece, a 100×200 image and extra 10, 10000 is not greater than 40000,
            // so f = 210/100 = 2.1 and the image spans 210 by 420.
            f = (extra + rect.width()) / width;
        }
        // Scaling about the piece center keeps the image center, placed there by the translation,
        // fixed.
        matrix.postScale(f, f, rect.centerX(), rect.centerY());
        return matrix;
    }
}
