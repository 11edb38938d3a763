/*
 * Splits a root rectangle into PuzzlePiece regions by adding cut lines, for subclasses whose
 * layout() decides where to cut. initRoot must run first: it records the four border lines and
 * sets rootPiece, and pieces holds only that root until a cut is made. Each cut method removes the
 * target piece from pieces, adds its new lines to cutLines, adds the resulting pieces, relinks the
 * bound lines of every cut line and re-sorts pieces with pieceComparator, so getPiece indexes
 * follow that order. updateLinePoints later snaps the ends of the cut lines to the positions of
 * the lines they are attached to.
 */
package com.telvivo.photolib.puzzle;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.telvivo.photolib.puzzle.model.Line;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PiecePositionComparator;
import com.telvivo.photolib.puzzle.model.PuzzleGeometry;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PuzzleLayout {
    /**
     * The current leaf regions; after each cut they are kept in pieceComparator order.
     */
    protected List<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
    /**
     * Every split line added since the last reset. A later cut never removes an earlier line.
     */
    protected List<Line> cutLines = new ArrayList<Line>();
    protected PuzzlePiece rootPiece;
    protected int layoutType;
    protected Comparator<PuzzlePiece> pieceComparator = new PiecePositionComparator();

    public abstract void layout();


    /**
     * Adjacent border lines share the same corner PointF objects; for example, leftTop belongs to
     * both leftLine and topLine, so moving that point moves both. cutLines is left as is, and
     * reset is what clears it.
     */
    public final void initRoot(RectF layoutRect) {
        final float width = layoutRect.width();
        final float height = layoutRect.height();

        PointF leftTop = new PointF(layoutRect.left, layoutRect.top);
        PointF rightTop = new PointF(layoutRect.right, layoutRect.top);
        PointF leftBottom = new PointF(layoutRect.left, layoutRect.bottom);
        PointF rightBottom = new PointF(layoutRect.right, layoutRect.bottom);

        Line leftLine = new Line(leftTop, leftBottom);
        Line topLine = new Line(leftTop, rightTop);
        Line rightLine = new Line(rightTop, rightBottom);
        Line bottomLine = new Line(leftBottom, rightBottom);

        borderLines.clear();
        borderLines.add(leftLine);
        borderLines.add(topLine);
        borderLines.add(rightLine);
        borderLines.add(bottomLine);

        rootPiece = new PuzzlePiece(layoutRect);


        pieces.clear();
        pieces.add(rootPiece);
    }

    /**
     * Each new piece starts as a copy of the parent and replaces only the side that faces the cut.
     * The returned list holds the upper or left piece first, then the lower or right one; only the
     * field pieces is sorted, not this list.
     */
    protected final List<PuzzlePiece> cutPiece(PuzzlePiece piece, Direction direction, float ratio) {
        pieces.remove(piece); // remove the previous piece
        Line line = PuzzleGeometry.createSplitLine(piece, direction, ratio);
        cutLines.add(line);

        List<PuzzlePiece> newPieces = new ArrayList<PuzzlePiece>();
        if (line.direction == Direction.HORIZONTAL) {
            PuzzlePiece pieceUp = new PuzzlePiece(piece);
            pieceUp.bottomLine = line;
            newPieces.add(pieceUp);

            PuzzlePiece pieceDown = new PuzzlePiece(piece);
            pieceDown.topLine = line;
            newPieces.add(pieceDown);

        } else if (line.direction == Direction.VERTICAL) {
            PuzzlePiece pieceLeft = new PuzzlePiece(piece);
            pieceLeft.rightLine = line;
            newPieces.add(pieceLeft);

            PuzzlePiece pieceRight = new PuzzlePiece(piece);
            pieceRight.leftLine = line;
            newPieces.add(pieceRight);
        }
        pieces.addAll(newPieces); // add newPieces
        // Relinking runs before sorting so every line's bounds account for the new line.
        linkLines();
        // sort
        Collections.sort(pieces, pieceComparator);
        return newPieces;
    }


    /**
     * Splits the piece overallRow - 1 times, always cutting the first piece returned by the
     * previous cut. For example, overallRow 3 cuts at ratio 2/3 and then cuts the first half of
     * that result at 1/2. A value of 1 or less makes no cut.
     */
    protected final void cutPieceRepeatedly(PuzzlePiece rootPuzzlePiece, int overallRow, Direction direction) {
        PuzzlePiece temp = rootPuzzlePiece;
        while (overallRow > 1) {
            List<PuzzlePiece> result = cutPiece(temp, direction, (overallRow - 1) * 1.0f / overallRow);
            temp = result.get(0);
            overallRow--;
        }
    }

    /**
     * Uses the same ratio in both directions, giving four pieces around one crossing point.
     */
    protected final List<PuzzlePiece> cutPieceRatio(PuzzlePiece piece, float ratio) {
        return cutPieceByRatios(piece, ratio, ratio);
    }

    /**
     * Both lines span the whole piece and cross, and splitIntoFour builds the four quadrants from
     * them.
     */
    protected final List<PuzzlePiece> cutPieceByRatios(PuzzlePiece piece, float middleHorizontalRatio, float middleVerticalRatio) {
        pieces.remove(piece); // remove the previous piece
        Line middleHorizontalLine = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, middleHorizontalRatio);
        Line middleVerticalLine = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, middleVerticalRatio);

        cutLines.add(middleHorizontalLine);
        cutLines.add(middleVerticalLine);

        List<PuzzlePiece> newPieces = PuzzleGeometry.splitIntoFour(piece, middleHorizontalLine, middleVerticalLine);
        pieces.addAll(newPieces); // add newPieces
        linkLines();

        // Only this cut method replaces a null comparator before sorting.
        if (pieceComparator == null) {
            pieceComparator = new PiecePositionComparator();
        }
        Collections.sort(pieces, pieceComparator);
        return newPieces;
    }

    /**
     * rows counts the horizontal cut lines and columns the vertical ones, so (rows + 1) * (columns
     * + 1) is the piece count. Above 9 the method logs, returns null and changes nothing; for
     * example, rows 2 and columns 2 give 9 and pass, while rows 3 and columns 2 give 12 and are
     * rejected. Handled pairs are (1,1), (1,2), (1,3), (2,1), (2,2) and (3,1).
     */
    protected final List<PuzzlePiece> cutEqualParts(PuzzlePiece piece, int rows, int columns) {
        if ((rows + 1) * (columns + 1) > 3 * 3) {
            Log.e("PuzzleLayout", "cutBorderEqualPart: the size can not be so great");
            return null;
        }
        pieces.remove(piece); // remove the previous piece

        List<PuzzlePiece> newPieces = new ArrayList<PuzzlePiece>();
        switch (rows) {
            case 1:
                switch (columns) {
                    case 1:
                        // Returns straight from cutPieceRatio, which does its own linking and
                        // sorting, so the shared steps at the end are skipped.
                        return cutPieceRatio(piece, 0.5f);
                    case 2:
                        // Vertical lines at one third and two thirds of the width plus a
                        // horizontal line at half the height give two rows of three pieces.
                        Line verticalLine1 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 1.f / 3);
                        Line verticalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 2.f / 3);
                        Line horizontalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 0.5f);
                        cutLines.add(verticalLine1);
                        cutLines.add(verticalLine2);
                        cutLines.add(horizontalLine2);
                        newPieces.addAll(PuzzleGeometry.splitIntoSix(piece, verticalLine1, verticalLine2, horizontalLine2, Direction.VERTICAL));
                        break;
                    case 3:
                        // Vertical lines at quarters plus a horizontal line at half give two rows
                        // of four pieces.
                        Line verticalLine3 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 1f / 4);
                        Line verticalLine4 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 2f / 4);
                        Line verticalLine5 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 3f / 4);
                        Line horizontalLine3 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 0.5f);
                        cutLines.add(verticalLine3);
                        cutLines.add(verticalLine4);
                        cutLines.add(verticalLine5);
                        cutLines.add(horizontalLine3);
                        newPieces.addAll(PuzzleGeometry.splitIntoEight(piece, verticalLine3, verticalLine4, verticalLine5, horizontalLine3, Direction.VERTICAL));
                    default:
                        break;
                }
                break;
            case 2:
                switch (columns) {
                    case 1:
                        // Horizontal lines at thirds plus a vertical line at half give three rows
                        // of two pieces.
                        Line horizontalLine1 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 1f / 3);
                        Line horizontalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 2f / 3);
                        Line verticalLine = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, .5f);
                        cutLines.add(horizontalLine1);
                        cutLines.add(horizontalLine2);
                        cutLines.add(verticalLine);
                        newPieces.addAll(PuzzleGeometry.splitIntoSix(piece, horizontalLine1, horizontalLine2, verticalLine, Direction.HORIZONTAL));
                        break;
                    case 2:
                        horizontalLine1 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 1f / 3);
                        horizontalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 2f / 3);
                        Line verticalLine1 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 1.f / 3);
                        Line verticalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, 2.f / 3);

                        cutLines.add(horizontalLine1);
                        cutLines.add(horizontalLine2);
                        cutLines.add(verticalLine1);
                        cutLines.add(verticalLine2);

                        // This local list hides the field of the same name. The nine pieces go
                        // here and are copied into newPieces, and the field is updated after the
                        // switch.
                        List<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
                        // Built row by row from top to bottom, left to right within a row. Each
                        // piece copies the parent, so its outer sides keep the parent's lines.
                        PuzzlePiece pieceLeftUp = new PuzzlePiece(piece);
                        pieceLeftUp.rightLine = verticalLine1;
                        pieceLeftUp.bottomLine = horizontalLine1;
                        pieces.add(pieceLeftUp);

                        PuzzlePiece pieceMiddleUp = new PuzzlePiece(piece);
                        pieceMiddleUp.leftLine = verticalLine1;
                        pieceMiddleUp.rightLine = verticalLine2;
                        pieceMiddleUp.bottomLine = horizontalLine1;
                        pieces.add(pieceMiddleUp);

                        PuzzlePiece pieceRightUp = new PuzzlePiece(piece);
                        pieceRightUp.leftLine = verticalLine2;
                        pieceRightUp.bottomLine = horizontalLine1;
                        pieces.add(pieceRightUp);

                        PuzzlePiece pieceLeftMiddle = new PuzzlePiece(piece);
                        pieceLeftMiddle.rightLine = verticalLine1;
                        pieceLeftMiddle.topLine = horizontalLine1;
                        pieceLeftMiddle.bottomLine = horizontalLine2;
                        pieces.add(pieceLeftMiddle);

                        PuzzlePiece pieceMiddleMiddle = new PuzzlePiece(piece);
                        pieceMiddleMiddle.rightLine = verticalLine2;
                        pieceMiddleMiddle.leftLine = verticalLine1;
                        pieceMiddleMiddle.topLine = horizontalLine1;
                        pieceMiddleMiddle.bottomLine = horizontalLine2;
                        pieces.add(pieceMiddleMiddle);

                        PuzzlePiece pieceRightMiddle = new PuzzlePiece(piece);
                        pieceRightMiddle.leftLine = verticalLine2;
                        pieceRightMiddle.topLine = horizontalLine1;
                        pieceRightMiddle.bottomLine = horizontalLine2;
                        pieces.add(pieceRightMiddle);

                        PuzzlePiece pieceLeftDown = new PuzzlePiece(piece);
                        pieceLeftDown.rightLine = verticalLine1;
                        pieceLeftDown.topLine = horizontalLine2;
                        pieces.add(pieceLeftDown);

                        PuzzlePiece pieceMiddleDown = new PuzzlePiece(piece);
                        pieceMiddleDown.rightLine = verticalLine2;
                        pieceMiddleDown.leftLine = verticalLine1;
                        pieceMiddleDown.topLine = horizontalLine2;
                        pieces.add(pieceMiddleDown);

                        PuzzlePiece pieceRightDown = new PuzzlePiece(piece);
                        pieceRightDown.leftLine = verticalLine2;
                        pieceRightDown.topLine = horizontalLine2;
                        pieces.add(pieceRightDown);
                        newPieces.addAll(pieces);
                    default:
                        break;
                }
                break;
            case 3:
                switch (columns) {
                    case 1:
                        // Horizontal lines at quarters plus a vertical line at half give four rows
                        // of two pieces.
                        Line horizontalLine1 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 1f / 4);
                        Line horizontalLine2 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 2f / 4);
                        Line horizontalLine3 = PuzzleGeometry.createSplitLine(piece, Direction.HORIZONTAL, 3f / 4);
                        Line verticalLine = PuzzleGeometry.createSplitLine(piece, Direction.VERTICAL, .5f);
                        cutLines.add(horizontalLine1);
                        cutLines.add(horizontalLine2);
                        cutLines.add(horizontalLine3);
                        cutLines.add(verticalLine);
                        newPieces.addAll(PuzzleGeometry.splitIntoEight(piece, horizontalLine1, horizontalLine2, horizontalLine3, verticalLine, Direction.HORIZONTAL));
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Every handled case except (1,1) reaches these shared steps.
        pieces.addAll(newPieces); // add newPieces
        linkLines();

        // sort
        Collections.sort(pieces, pieceComparator);
        return newPieces;
    }

    /**
     * Narrows minBoundLine to the nearest parallel cut line with a smaller position whose span
     * overlaps this one. Each match raises the bound, so later candidates must be closer to win.
     * Spans that only touch at an end do not count. minBoundLine must be non-null.
     */
    private void linkAfter(Line cutLine) {
        for (Line line : cutLines) {
            if (line.getPosition() > cutLine.minBoundLine.getPosition() && line.getPosition() < cutLine.getPosition()) {
                if (line.direction == cutLine.direction) {
                    if (line.direction == Direction.HORIZONTAL) {
                        // For example, a cutLine spanning x 0 to 100 overlaps a line spanning 50
                        // to 150, but not one spanning 100 to 200.
                        if (line.end.x <= cutLine.start.x || line.start.x >= cutLine.end.x) {
                            continue;
                        }
                    } else if (line.direction == Direction.VERTICAL) {
                        if (line.end.y <= cutLine.start.y || line.start.y >= cutLine.end.y) {
                            continue;
                        }
                    }
                    cutLine.minBoundLine = line;
                }
            }
        }
    }

    /**
     * Mirror of linkAfter: finds the nearest overlapping parallel line with a greater position,
     * bounded by the current maxBoundLine.
     */
    private void linkBefore(Line cutLine) {
        for (Line line : cutLines) {
            if (line.getPosition() < cutLine.maxBoundLine.getPosition() && line.getPosition() > cutLine.getPosition()) {
                if (line.direction == cutLine.direction) {
                    if (line.direction == Direction.HORIZONTAL) {
                        if (line.end.x <= cutLine.start.x || line.start.x >= cutLine.end.x) {
                            continue;
                        }
                    } else if (line.direction == Direction.VERTICAL) {
                        if (line.end.y <= cutLine.start.y || line.start.y >= cutLine.end.y) {
                            continue;
                        }
                    }
                    cutLine.maxBoundLine = line;
                }
            }
        }
    }

    /**
     * Recomputes the bounds of every cut line against all others, so a newer, closer line can
     * tighten the bounds of older ones. Each cut line must already have non-null minBoundLine and
     * maxBoundLine, since both helpers read their positions.
     */
    protected final void linkLines() {
        for (Line cutLine : cutLines) {
            linkBefore(cutLine);
            linkAfter(cutLine);
        }
    }

    /**
     * Filled by initRoot in the order left, top, right, bottom.
     */
    List<Line> borderLines = new ArrayList<Line>(4);

    /**
     * Returns to the single root piece without cut lines. borderLines and the root piece's sides
     * stay as they were.
     */
    public final void reset() {
        cutLines.clear();
        pieces.clear();
        pieces.add(rootPiece);
    }

    /**
     * Sets a horizontal line's x end points from the positions of its attached lines, and a
     * vertical line's y end points the same way. An end with no attached line keeps its current
     * coordinate.
     */
    public final void updateLinePoints() {
        for (Line line : cutLines) {
            if (line.direction == Direction.HORIZONTAL) {
                if (line.attachStartLine != null) {
                    line.start.x = line.attachStartLine.getPosition();
                }
                if (line.attachEndLine != null) {
                    line.end.x = line.attachEndLine.getPosition();
                }
            } else if (line.direction == Direction.VERTICAL) {
                if (line.attachStartLine != null) {
                    line.start.y = line.attachStartLine.getPosition();
                }
                if (line.attachEndLine != null) {
                    line.end.y = line.attachEndLine.getPosition();
                }
            }
        }
    }

    public final int getPieceCount() {
        return pieces.size();
    }

    /**
     * The index follows pieceComparator order; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public final PuzzlePiece getPiece(int index) {
        return pieces.get(index);
    }

    public final int getLayoutType() {
        return layoutType;
    }

}
